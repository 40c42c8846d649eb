package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.io.ByteUtils;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.ObjectNameSource;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.totaller.LayoutContainer;
import com.dranetor.reports.totaller.Totaller;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.TotallerResources;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the {@link IndexableTotaller} interface using an
 * {@link EntryIndex}.
 */
class IndexedTotaller implements IndexableTotaller
{
    /**
     * Matching mode in which an entry matches only its own record number.
     */
    static final int MATCH_EXACT = 0xC;

    /**
     * Matching mode in which an entry matches the range of records
     * starting at its record number.
     */
    static final int MATCH_RANGE = 0x10;

    /**
     * The totallers for each of the keys in the index.
     * It is created when first requested, with all entries
     * initialized to <code>null</code>.
     * Each totaller corresponds to its index in this list.
     */
    private List totals = null;

    /**
     * The index of entries.
     */
    private EntryIndex index = new EntryIndex();

    /**
     * The matching mode.
     */
    private int mode = 0;

    /**
     * Constructs an <code>IndexedTotaller</code> to be used for
     * finding totallers for ranges of records.
     */
    IndexedTotaller()
    {
        // With no mode given, entries match by record range rather than by exact record number.
        this(MATCH_RANGE);
    }

    /**
     * Constructs an <code>IndexedTotaller</code> with the specified
     * matching mode.
     */
    IndexedTotaller(int mode)
    {
        setMode(mode);
    }

    /**
     * Sets the matching mode for this indexed totaller.
     * @param mode either {@link #MATCH_EXACT} or {@link #MATCH_RANGE}.
     */
    private void setMode(int mode)
    {
        // The mode is kept both here and in the index because the index's comparisons read their
        // own copy.
        this.mode = mode;
        index.setMode(mode);
    }

    /**
     * Sets the capacity of the index.
     */
    public void setCapacity(int n)
    {
        index.setCapacity(n);
    }

    /**
     * Returns the capacity of the index.
     */
    public int getCapacity()
    {
        return index.getCapacity();
    }

    /**
     * Returns the totallers which stand in a one-to-one correspondence with
     * the entries contained in the index.  The contained totallers will
     * be <code>null</code> when this list is created.
     *
     * @return the totaller list.
     */
    private List getTotals()
    {
        // if the list of totallers isn't created
        if (totals == null)
        {
            // The list is presized with one null slot per index entry so that find and put can
            // address a totaller by the entry's position.
            final int capacity = getCapacity();
            totals = new ArrayList(capacity);
            // fill it entirely with nulls
            for (int i = 0; i < capacity; i++)
                totals.add(null);
        }
        // return the totaller list reference
        return totals;
    }

    /**
     * Sets the store backing the index.
     */
    public void setSource(StreamStorage source) throws TotallerException
    {
        Assertions.check(source != null);
        index.setSource(source);
    }

    /**
     * Flushes the index to the specified destination.
     */
    public void flush(ArchiveWriter destination) throws TotallerException
    {
        // if we have something to flush
        if (!(totals == null || totals.size() == 0))
        {
            // if the index is not empty
            if (index.getCapacity() != 0)
            {
                // flush it: each entry's bytes, in index order
                try
                {
                    for (int i = 0; i < index.getCapacity(); i++)
                        destination.writeBytes(index.getEntryData(i));
                }
                catch (ArchiveException e)
                {
                    throw new TotallerException(TotallerResources.getFactory(), "IndexUnreadable", e);
                }
            }
        }
    }

    /**
     * Returns the index in the totaller array of the totaller for
     * the specified key, or <code>-1</code> if no such totaller exists.
     *
     * @param layoutContainer the key to look up.
     * @return Either the index of the totaller in <code>totals</code>,
     *    or <code>-1</code> if no such totaller exists.
     */
    private int indexOf(LayoutContainer layoutContainer)
            throws TotallerException
    {
        // Only IndexKey carries the level, record number and field needed for the lookup, so any
        // other container is rejected.
        if (!(layoutContainer instanceof IndexKey))
            throw new IllegalArgumentException();

        IndexKey key = (IndexKey)layoutContainer;

        // get the index of the key
        Assertions.check(index != null);
        // The key's field cross-tab index serves as the third match criterion alongside level and
        // record number.
        final int entry = index.indexOfEntry(
                key.level, key.recordNumber, getKeyLength(key));
        Assertions.check(entry < index.getCapacity());

        // return it
        return entry;
    }

    /**
     * Returns the cross-tab index of the key's field.
     *
     * @param key the key whose field is queried.
     * @return the cross-tab index of the field.
     */
    private short getKeyLength(IndexKey key)
    {
        // The returned cross-tab index is stored in IndexEntry.crossTabIndex and compared there.
        return key.field.getId();
    }

    /**
     * Returns the totaller and grid offset registered for the specified
     * key.  If no entry is associated with the specified key,
     * <code>null</code> is returned.
     *
     * @param key the index container to look up.
     * @return either the totaller and its offset in the grid if the key has an
     *   index entry, or <code>null</code> if not.
     */
    public TotallerEntry find(LayoutContainer key) throws TotallerException
    {
        // Stays null when the key has an index entry but no totaller has been put for it yet;
        // callers still get the grid offset.
        Totaller totaller = null;

        // get the totaller associated with the key from the index.
        final int keyIndex = indexOf(key);
        // An unknown key yields null rather than an entry with a null totaller.
        if (keyIndex == -1)
            return null;
        IndexEntry entry = index.getEntry(keyIndex);
        // Every stored entry is expected to carry a grid offset, because put asserts that a new
        // entry has a lastIndex other than -1.
        Assertions.check(entry.offsetToGrid != -1);

        // get the totaller array
        List totals = getTotals();
        Assertions.check(totals != null);

        // get the totaller
        if (totals.get(keyIndex) != null)
            totaller = (Totaller)totals.get(keyIndex);

        // return the totaller
        return new TotallerEntry(totaller, entry.offsetToGrid);
    }

    /**
     * Places a new totaller in the indexed totaller list
     * based on the specified key.  The offset pair must
     * be specified only when a new key is to be registered.
     *
     * @param key       the key of the totaller.
     * @param totaller  the totaller associated with that key,
     *                  or <code>null</code>
     * @param firstIndex   the number of records of the new entry,
     *                  or <code>-1</code> for an existing key.
     * @param lastIndex   the offset in the grid of the new entry,
     *                  or <code>-1</code> for an existing key.
     */
    public void put(
        LayoutContainer key,
        Totaller totaller,
        int firstIndex,
        int lastIndex)
        throws TotallerException
    {
        // get the totaller array
        List totals = getTotals();
        // get the index into the totaller list for this object
        final int existingIndex = indexOf(key);

        // if the totaller for this key currently exists in the index
        if (existingIndex != -1)
        {
            // verify that no index has been specified
            Assertions.check(
                    firstIndex == -1 &&
                    lastIndex == -1);

            // verify that the current entry is empty
            Assertions.check(totals.get(existingIndex) == null);

            // place the totaller in the list
            totals.set(existingIndex, totaller);
        }
        // otherwise, we need to create an index entry
        else
        {
            // verify that indices have been specified
            Assertions.check(
                    firstIndex != -1 &&
                    lastIndex != -1);

            // insert an index entry, along with the totaller
            insert(key, totaller, firstIndex, lastIndex);
        }
    }

    /**
     * Inserts a new index entry for the key into
     * <code>index</code> and associates the totaller with it.
     *
     * @param key  the {@link LayoutContainer} to insert.
     * @param totaller the totaller to insert.
     * @param firstIndex   the number of records of the entry.
     * @param lastIndex   the offset in the grid of the entry.
     */
    private void insert(
        LayoutContainer key,
        Totaller totaller,
        int firstIndex,
        int lastIndex)
        throws TotallerException
    {
        // For an IndexKey, getLayout returns the key's own field, so this is the same object as
        // indexKey.field.
        ChartDataSource field = (ChartDataSource) key.getLayout();
        IndexKey indexKey = (IndexKey) key;

        // get the cross-tab index of the field
        final short keyLength = field.getId();
        // This local is not read again; the entry takes the level directly from the key.
        final int level = indexKey.level;

        // create a new index entry
        IndexEntry entry =
            new IndexEntry(indexKey.level, indexKey.recordNumber,
                firstIndex, keyLength, lastIndex);
        // insert the entry into the index
        index.addEntry(entry);

        // associate the totaller with the entry
        getTotals().add(totaller);
    }

    public void onBegin(FieldObject fieldObject)
    {
    }

    public void onEnd()
    {
    }

    /**
     * See {@link IndexableTotaller#clear()}.
     */
    public void clear()
    {
        // The index entries are removed and the totaller list is discarded along with them.
        index.clear();
        totals = null;
    }

    /**
     * An IndexKey is the key which is used to retrieve an IndexEntry
     * from an EntryIndex.
     */
    static class IndexKey implements LayoutContainer
    {
        /**
         * All three fields are final, so a key cannot change after construction; setLayout below
         * has no effect.
         */
        final int level;
        final int recordNumber;
        final ChartDataSource field;

        IndexKey(int level, int recordNumber, ChartDataSource field)
        {
            this.level = level;
            this.recordNumber = recordNumber;
            this.field = field;
        }

        public ReportObject getLayout()
        {
            return field;
        }

        public void setLayout(ReportObject layout)
        {
        }

        public void setEntries(ArrayList orderedEntries)
        {
        }

        public ArrayList getSortedItems()
        {
            return null;
        }

        public ArrayList getItems()
        {
            return null;
        }

        public ObjectNameSource getStyle()
        {
            // Style lookup is not supported for index keys.
            Assertions.check(false);
            return null;
        }
    }

    /**
     * An index of {@link IndexEntry} records stored in a {@link VectorIndex}.
     */
    private class EntryIndex extends VectorIndex
    {
        /**
         * Compares two IndexEntry's to see if they match our criterion.
         *
         * @param key The IndexEntry which has the data we want to match.
         * @param entry An IndexEntry from the index.
         *
         */
        private int compareEntries(IndexEntry key, IndexEntry entry)
        {
            // if groupLevel differ, the entries differ
            if (key.groupLevel != entry.groupLevel) {
                // Group level is compared first, so entries of different levels never match
                // whatever the mode.
                return ((key.groupLevel < entry.groupLevel) ? -1 : 1);
            }

            // if matching exact record numbers
            if (getMode() == MATCH_EXACT)
            {
                // if printTimeRecordN differ, the entries differ
                if (key.printTimeRecordN != entry.printTimeRecordN) {
                    // In exact mode the key's record number must equal the entry's start record.
                    return ((key.printTimeRecordN < entry.printTimeRecordN) ? -1 : 1);
                }
            }
            // otherwise, match a range of records
            else if (getMode() == MATCH_RANGE)
            {
                // if the key precedes the entry, don't match
                if (key.printTimeRecordN < entry.printTimeRecordN)
                    return -1;

                // an entry matched by range must cover at least one record
                Assertions.check(entry.nRecords != 0);

                // check to make sure that the key doesn't occur after
                // the range in which the entry is contained
                if (key.printTimeRecordN >= entry.printTimeRecordN + entry.nRecords) {
                    return 1;
                }
            }

            // if crossTabIndex differ, the entries differ
            if (key.crossTabIndex != entry.crossTabIndex) {
                return ((key.crossTabIndex < entry.crossTabIndex) ? -1 : 1);
            }

            // all criteria have been met
            return 0;
        }

        /**
         * Returns the index entry at the specified location in the
         * index.
         *
         * @param i the index of the entry to access.
         * @return the {@link IndexEntry} residing at
         * the index <code>i</code>.
         */
        IndexEntry getEntry(int i) throws TotallerException
        {
            // ensure that we're within bounds
            if (i < 0 && i >= getCapacity())
                throw new IndexOutOfBoundsException();

            // return the entry
            return new IndexEntry(getEntryData(i));
        }

        /**
         * Adds an entry to the internal data structure.
         *
         * @param entry the entry to insert into the index.
         */
        void addEntry(IndexEntry entry) throws TotallerException
        {
            // add the converted entry to the index
            addEntryData(entry.toBytes());
        }

        /**
         * Returns the index of the entry matching the specified values
         * within the internal data structure.
         *
         * @param groupLevel the group level to match.
         * @param recordN the record number to match.
         * @param crossTabIndex the cross-tab index to match.
         *
         * @return the index of the requested entry if found, or
         *   <code>-1</code> otherwise.
         */
        int indexOfEntry(int groupLevel, int recordN, int crossTabIndex)
            throws TotallerException
        {
            // nRecords and offsetToGrid are zero in the probe entry because compareEntries only
            // reads those fields from the stored entry.
            return findEntry(
                new IndexEntry(groupLevel, recordN, 0, crossTabIndex, 0));
        }

        /**
         * Returns the index of an IndexEntry in the index
         * that matches the parameter IndexEntry according to our
         * criterion.
         *
         * @see #compareEntries(IndexEntry, IndexEntry) for details on matching.
         *
         * @param key1 The IndexEntry which has the data we want to match.
         * @return the index of the matching entry, or <code>-1</code>
         */
        int findEntry(IndexEntry key1) throws TotallerException
        {
            // verify that we're not dealing with null pointers
            Assertions.check(key1 != null);

            // loop through all indices
            for (int i = 0; i < getCapacity(); i++)
            {
                // get the entry to compare with the reference entry
                IndexEntry entry = getEntry(i);
                // getEntry always builds a new object, so this check only guards against a failed
                // decode.
                Assertions.check(entry != null);

                // compare the two entries
                if (compareEntries(key1, entry) == 0)
                    // if they are identical, return the index to the caller
                    return i;
            }

            // no match found
            return -1;
        }

    }

    /**
     * This class represents an entry of an EntryIndex.
     */
    private class IndexEntry
    {
        /**
         * Data:
         * 1.  groupLevel - the group level this IndexEntry applies to.
         * 2.  crossTabIndex
         * 3.  printTimeRecordN - the first record number in this IndexEntry.
         * 4.  offsetToGrid - offset in the grid corresponding to this IndexEntry.
         * 5.  nRecords - the number of records in this IndexEntry.
         */
        int groupLevel     = 0;
        int crossTabIndex = 0;
        int printTimeRecordN = 0;
        int offsetToGrid = 0;
        int nRecords     = 0;

        /**
         * Constructs an IndexEntry from member data.
         */
        IndexEntry(
            int groupLevel,
            int printTimeRecordN,
            int nRecords,
            int crossTabIndex,
            int offsetToGrid)
        {
            this.groupLevel = groupLevel;
            this.printTimeRecordN = printTimeRecordN;
            this.nRecords = nRecords;
            this.crossTabIndex = crossTabIndex;
            this.offsetToGrid = offsetToGrid;
        }

        /**
         * Constructs an IndexEntry from a byte[] that was
         * obtained from the index ( in EntryIndex ).
         * @param entryData The return from {@link VectorIndex#getEntryData(int)}.
         */
        IndexEntry(byte[] entryData) throws TotallerException
        {
            // Stored data is required; an empty slot is reported as a null pointer rather than as
            // a zeroed entry.
            if (entryData == null)
                throw new NullPointerException();

            int offset = 0;
            // The read order must mirror toBytes: level at offset 0, cross-tab index at 2, start
            // record at 4, grid offset at 8 and record count at 12.
            groupLevel = ByteUtils.readShort(entryData,offset); offset+=2;
            crossTabIndex = ByteUtils.readShort(entryData,offset); offset+=2;
            printTimeRecordN = (int)ByteUtils.readInt(entryData,offset); offset+=4;
            offsetToGrid = (int)ByteUtils.readInt(entryData,offset); offset+=4;
            nRecords = (int)ByteUtils.readInt(entryData,offset); offset+=4;
        }

        /**
         * Creates the byte representation of the IndexEntry
         * that is stored in the index.
         */
        byte[] toBytes() throws TotallerException
        {
            // Two 2-byte shorts plus three 4-byte ints make 16 bytes per entry.
            byte[] entryData = new byte[16];
            int offset = 0;
            // The field order on disk differs from the constructor's argument order; any change
            // here must be matched in the byte[] constructor.
            ByteUtils.writeShort(groupLevel,entryData,offset); offset+=2;
            ByteUtils.writeShort(crossTabIndex,entryData,offset); offset+=2;
            ByteUtils.writeInt((long)printTimeRecordN,entryData,offset); offset+=4;
            ByteUtils.writeInt((long)offsetToGrid,entryData,offset); offset+=4;
            ByteUtils.writeInt((long)nRecords,entryData,offset); offset+=4;
            return entryData;
        }

        /**
         * Helper method which converts the IndexEntry to a String.
         * @return String representation of this IndexEntry
         */
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            // summary of this class's data
            sb.append(new StringBuffer().append("groupLevel = ").append(
                    groupLevel).append("\n").toString());
            sb.append(new StringBuffer().append("printTimeRecordN = ").append(
                    printTimeRecordN).append("\n").toString());
            sb.append(new StringBuffer().append("nRecords = ").append(
                    nRecords).append("\n").toString());
            sb.append(new StringBuffer().append("crossTabIndex = ").append(
                    crossTabIndex).append("\n").toString());
            sb.append(new StringBuffer().append("offsetToGrid = ").append(
                    offsetToGrid).append("\n").toString());
            return sb.toString();
        }

    }

}
