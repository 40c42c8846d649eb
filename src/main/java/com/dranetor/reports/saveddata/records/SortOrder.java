/*
 * Keeps one BitSet per batch marking which of the batch's records are shown, sized from the record
 * source's batch sizes. The queries (accepts, countMatches, getRecordCount, getSourceIndex) all
 * read those bit sets, while refresh and keep replace them and set the modified flag. Saving is
 * split in two: write stores only the batch sizes, and writeTo stores the bits and clears the
 * flag. read rebuilds a filter from the sizes, which shows every record, and readFrom then
 * replaces the bits, so readFrom must follow read and see the same batch count.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

import java.util.BitSet;

/**
 * The record filter of a data view: for each batch (source) of the view, which of its records the
 * view shows. A new filter shows every record; the view's record count and its mapping from view
 * positions to source records follow it. Its sizes are saved with the view (write) and its bits in
 * the view's record filter stream (writeTo).
 */
class SortOrder implements RecordFilter
{
    /**
     * Record count of each batch; its length is the batch count and fixes the length of accepted.
     */
    private int[] sizes;
    private BitSet[] accepted;
    private boolean modified;

    private SortOrder(int[] sizes)
    {
        this.sizes = sizes;
        this.accepted = new BitSet[sizes.length];
        // refresh fills every slot, so no entry of accepted is null once construction ends.
        refresh();
    }

    /** A filter showing every record of the view's sources. */
    static SortOrder create(SortedDataView view)
    {
        RecordSource source = view.getRecordSource();
        int[] sizes = new int[source.getSourceCount()];
        for (int i = 0; i < sizes.length; ++i)
        {
            // The value of getSource(i) becomes batch i's size, the number of bits refresh sets
            // for it.
            sizes[i] = source.getSource(i);
        }
        return new SortOrder(sizes);
    }

    /** Shows every record again. */
    void refresh()
    {
        for (int i = 0; i < sizes.length; ++i)
        {
            accepted[i] = new BitSet(sizes[i]);
            // Sets bits 0 to sizes[i] - 1: a size of 3 sets bits 0, 1 and 2, so all three records
            // are shown, and a size of 0 sets none.
            accepted[i].set(0, sizes[i]);
        }
        modified = true;
    }

    /** Shows only the records of the batch whose bits are set. */
    void keep(int batch, BitSet records)
    {
        // The caller's bit set is stored as given, with no copy, so later changes to it change
        // what the filter shows.
        accepted[batch] = records;
        modified = true;
    }

    public boolean accepts(int batch, int record)
    {
        return accepted[batch].get(record);
    }

    public int countMatches(int batch)
    {
        // cardinality counts the set bits, so this is the number of the batch's records shown.
        return accepted[batch].cardinality();
    }

    public boolean isCountFinal()
    {
        return true;
    }

    boolean contains(int batch, int record)
    {
        return accepts(batch, record);
    }

    boolean isSorted(int batch, int record)
    {
        return accepts(batch, record);
    }

    boolean isAlreadySorted(int batch, int record)
    {
        return accepts(batch, record);
    }

    boolean isModified()
    {
        return modified;
    }

    /** The number of records shown. */
    int getRecordCount()
    {
        int count = 0;
        for (int i = 0; i < sizes.length; ++i)
        {
            // Sums the shown counts of all batches: batches showing 2 and 3 records give 5.
            count += countMatches(i);
        }
        return count;
    }

    /** The record of the batch shown at the given position among the batch's records shown. */
    int getSourceIndex(int batch, int position)
    {
        // Walks the set bits, with position 0 giving the first one: with bits 1, 4 and 6 set,
        // position 2 steps 1 to 4 to 6 and returns 6. The cost grows with the position, and the
        // position must be below countMatches(batch).
        int record = accepted[batch].nextSetBit(0);
        for (int i = 0; i < position; ++i)
        {
            record = accepted[batch].nextSetBit(record + 1);
        }
        return record;
    }

    void write(ArchiveWriter writer) throws ArchiveException
    {
        // Only the batch count and sizes go here; the bits are saved by writeTo.
        writer.writeInt(sizes.length);
        for (int i = 0; i < sizes.length; ++i)
        {
            writer.writeInt(sizes[i]);
        }
    }

    static SortOrder read(ArchiveReader reader, SortedDataView view) throws ArchiveException
    {
        int[] sizes = new int[reader.readInt()];
        for (int i = 0; i < sizes.length; ++i)
        {
            sizes[i] = reader.readInt();
        }
        SortOrder order = new SortOrder(sizes);
        // A filter just read matches what was saved, so it is marked unmodified even though the
        // constructor's refresh set the flag.
        order.modified = false;
        return order;
    }

    /** Writes which records are shown, batch by batch. */
    void writeTo(ArchiveWriter writer) throws ArchiveException
    {
        for (int i = 0; i < sizes.length; ++i)
        {
            // Each batch is written as a byte count and then that many bytes from toByteArray;
            // trailing clear bits are dropped, so a batch showing no record writes a count of 0.
            byte[] bits = accepted[i].toByteArray();
            writer.writeInt(bits.length);
            writer.writeBytes(bits);
        }
        // The bits are now saved, so the filter counts as unchanged.
        modified = false;
    }

    void readFrom(ArchiveReader reader) throws ArchiveException
    {
        for (int i = 0; i < sizes.length; ++i)
        {
            // Reads the same count-prefixed form writeTo wrote, one batch per size, and leaves the
            // modified flag as it is.
            accepted[i] = BitSet.valueOf(reader.readBytes(reader.readInt()));
        }
    }
}
