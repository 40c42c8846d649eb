package com.dranetor.reports.saveddata.records;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.encryption.EncryptionInfo;
import com.dranetor.reports.common.io.TempFile;
import java.io.RandomAccessFile;
import com.dranetor.reports.common.io.StreamFormat;
import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.common.storage.StreamEntry;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.SavedDataResources;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * RecordBatch represents a list of report data records that is split
 * into smaller units (batches).
 */
abstract class RecordBatch
{
    /**
     * The batches of packed records or field values.
     */
    protected List records = new ArrayList();
    private EncryptionInfo encryptor;
    private int recordsPerBatch;
    private int dataSize = 0;
    private int totalCount = 0;
    private StreamEntry directory = null;
    private StreamEntry lastEntry = null;
    /** data stream manages data for this object and exposes streams */
    protected StreamStorage stream = null;
    private StreamStorage reader = null;
    /**
     * A value of -1 means no lookup has been cached yet. The cached index is also checked against
     * records.size() because loadBatches can replace the list.
     */
    private int cachedBatch = -1;
    private boolean finished = false;
    /**
     * When paged, each batch's getItemSize() is treated as its first absolute record number, and
     * batches may hold different counts.
     */
    private boolean paged;
    boolean dirty;
    /** The kind of values the batches hold, written with each batch. */
    private ValueKind kind;
    /**
     * Constructs an RecordBatch.
     *
     * @param directory the directory entry with batches saved.
     * @param encryptor access to the crypto information for the data.
     * @param stream the data stream
     */
    RecordBatch(StreamEntry directory, EncryptionInfo encryptor, StreamStorage stream)
    {
        this.directory = directory;
        this.encryptor = encryptor;
        this.stream = stream;
    }

    /**
     * Constructs a list of batches holding values of the given kind.
     */
    RecordBatch(ValueKind kind, EncryptionInfo encryptor, StreamStorage stream)
    {
        this((StreamEntry) null, encryptor, stream);
        this.kind = kind;
    }

    ValueKind getValueKind()
    {
        return kind;
    }

    /** The byte length of one item of the batches: the data size. */
    int getItemSize()
    {
        return dataSize;
    }

    byte[] getEncryptionKey()
    {
        return getKey();
    }

    /** The format strings are kept in. */
    StreamFormat getFormat()
    {
        return StreamFormat.UNICODE;
    }

    /**
     * The temporary stream full batches of the given kind are spilled to, made on first use.
     */
    RandomAccessFile createSpillStream(ValueKind kind) throws IOException
    {
        return getTempFile().openStream("Spill" + kind.getCode());
    }

    /**
     * Gets the capacity of the batch.
     *
     * @return The capacity of the batch.
     */
    int getBatchCapacity()
    {
        return recordsPerBatch;
    }

    /**
     * Sets up the batch for use.
     *
     * @param recordsPerBatch number of entries allocated on the batch.
     * @param paged true if the batches have varying sizes and records are
     *     located by searching the batches.
     */
    void configure(int recordsPerBatch, boolean paged)
    {
        this.recordsPerBatch = recordsPerBatch;
        this.paged = paged;
    }

    /**
     * Returns a field/value buffer with the last record inserted into the
     * batch.
     *
     * @return record for the last record inserted.
     */
    BatchRecord getLastRecord() throws SavedDataException
    {
        // This requires at least one batch holding at least one item. With an empty list, last is
        // -1 and records.get throws IndexOutOfBoundsException.
        int last = (records.size() - 1);
        return readBatchRecord(last, ((Batch)records.get(last)).getItemCount() - 1, null);
    }

    /**
     * Stores a new value to the field of the last record in the last batch.
     *
     * @param field FieldValueData of the field we are trying to store.
     * @param value contains the value as an object
     */
    void storeLast(FieldValueData field, Value value) throws SavedDataException
    {
        // This writes into the item that addRecord counted last, so addRecord must run before
        // storeLast.
        int last = (records.size() - 1);
        Batch batch = (Batch)records.get(last);
        int item = batch.getItemCount() - 1;
        batch.storeItem(item, field, value);
    }

    /**
     * Returns true if the batch has been marked as finished.
     *
     * @return true if the batch is finished.
     */
    boolean isFinished()
    {
        return this.finished;
    }

    /**
     * Set the state of the batch as finished.
     *
     * @param finished true if the batch is finished.
     */
    void setFinished(boolean finished)
    {
        this.finished = finished;
    }

    /**
     * Reads the value of an item from the batch's internal storage
     *
     * @param recordNumber absolute record number in the record batch.
     * @param output record to put the values in, allocated for reuse.
     */
    BatchRecord readRecord(int recordNumber, BatchRecord output) throws SavedDataException
    {
        if (!paged) {
            // With fixed-size batches, record 250 at 100 per batch is batch 2, item 50.
            return readBatchRecord(recordNumber / recordsPerBatch,
                              recordNumber % recordsPerBatch,
                              output);
        } else {
            int batch = findBatchIndex(recordNumber);
            // The item within a paged batch is the absolute number minus the batch's first record
            // number.
            return readBatchRecord(batch, recordNumber - ((Batch)records.get(batch)).getItemSize(),output);
        }
    }

    /**
     * Returns the batch and offset for the given record.
     *
     * @param recordNumber the record number in the overall batches.
     * @return the span describing this record.
     */
    public Span locate(int recordNumber)
    {
        if (paged)
        {
            int batchNumber = findBatchIndex(recordNumber);
            Batch batch = (Batch)records.get(batchNumber);
            // The span's second part is the position within the batch, e.g. record 120 in a batch
            // starting at 100 gives item 20.
            return new Span(batchNumber, recordNumber -
                                         batch.getItemSize());
        }
        else
        {
            return new Span(recordNumber / recordsPerBatch,
                             recordNumber % recordsPerBatch);
        }
    }

    /**
     * Reads the value of an item from the batch's internal storage.
     *
     * @param batchNumber index of the batch to read the item from.
     * @param recordNumber index of item in the batch.
     */
    BatchRecord readBatchRecord(int batchNumber, int recordNumber, BatchRecord output)
        throws SavedDataException
    {
        // Check if the batch number is a valid number
        //
        if (batchNumber >= records.size())
        {
            // Batch numbers at or past the batch count are reported as InvalidBatchNumber rather
            // than as an index exception.
            throw new SavedDataException(SavedDataResources.getFactory(),
                "InvalidBatchNumber", new Integer(batchNumber));
        }

        return readFrom((Batch)records.get(batchNumber), recordNumber, output);
    }

    /**
     * Reads the item from the batch.
     *
     * @param batch the batch that contains the item.
     * @param recordNumber index of the record within the batch.
     * @param output record to put the values in, allocated for reuse.
     */
    private BatchRecord readFrom(Batch batch, int recordNumber, BatchRecord output)
        throws SavedDataException
    {
        return batch.loadItemInto(recordNumber, output);
    }

    /**
     * Returns the number of batches in the list.
     *
     * @return number of batches in the field list.
     */
    int getBatchCount()
    {
        return records.size();
    }

    /**
     * Returns the size of one entry for batches in this list.
     *
     * @return the data size of an entry.
     */
    int getDataSize()
    {
        return dataSize;
    }

    /**
     * Sets the expected size of the data for the batch.
     *
     * @param dataSize data size of the entry.
     */
    void setDataSize(int dataSize)
    {
        this.dataSize = dataSize;
    }
    
    /**
     * Returns the total number of loaded records
     *
     * @return total number of records loaded from the batch list.
     */
    int getTotalCount()
    {
        return totalCount;
    }

    /**
     * Returns the directory entry that the batch is based in.
     */
    StreamEntry getDirectory()
    {
        return directory;
    }

    /**
     * Returns the number of records in the batch with the given
     * index.
     *
     * @return the number of records in the batch
     */
    int getItemCountAt(int index)
    {
        return ((Batch)records.get(index)).getItemCount();
    }

    /**
     * Returns true if the list is flagged dirty.
     *
     * @return true if the list is dirty.
     */
    boolean isDirty()
    {
        return dirty;
    }

    /**
     * Sets the dirty flag for the list.
     *
     * @param dirty dirty flag for the list
     */
    void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    /**
     * Returns the key to be used by batches managed by this list.
     *
     * @return the key from the crypto information.
     */
    byte[] getKey()
    {
        return encryptor.key;
    }

    /**
     * Opens an existing stream by name in the directory for the batch.
     *
     * @param name name of the stream to be opened.
     * @return the opened stream.
     */
    RandomAccessFile openStream(StreamEntry name) throws IOException
    {
        return stream.openStream(name.getPath());
    }

    /**
     * Returns the name of the last stream written to the data stream.
     *
     * @return directory entry name for the last stream.
     */
    StreamEntry getLastEntry()
    {
        return lastEntry;
    }

    /**
     * Sets the name of the last entry written to the data stream.
     *
     * @param name new name of the last stream.
     */
    void setLastEntry(StreamEntry name)
    {
        lastEntry = name;
    }

    /**
     * Returns true if there is no batch or the last batch holds the
     * allocated number of entries.
     *
     * @return true if the last batch is full.
     */
    boolean isLastBatchFull()
    {
        if (records.size() == 0)
        {
            // An empty list counts as full, so the first addRecord creates the first batch.
            return true;
        }

        return (((Batch)records.get(records.size() - 1)).getItemCount() ==
               recordsPerBatch);
    }

    /**
     * Schedules the last batch for spilling.
     */
    void scheduleLastSpill()
    {
        int last = records.size() - 1;
        if (last >= 0)
        {
            ((Batch)records.get(last)).scheduleSpill();
        }
    }

    /**
     * Adds a record to the last batch in the list. Assumes that the last
     * entry is added separately
     *
     * @see #storeLast
     */
    void addRecord()
    {
        // Check if last batch full, if full add batch.
        //
        if (isLastBatchFull())
        {
            // The full batch must be scheduled before addBatch, because scheduleLastSpill always
            // acts on whatever batch is last at the time.
            scheduleLastSpill();
            addBatch();
        }

        int batchNo = records.size() - 1;
        Batch batch = (Batch)records.get(batchNo);
        // Only the header count grows here. The field values themselves are written later through
        // storeLast.
        batch.getHeader().setItemCount(batch.getItemCount() + 1);

        // Increment the total number of items in the list
        ++totalCount;
    }

    /**
     * Sets the number of items in the specified batch.
     *
     * @param batchNumber number of the batch to set it for
     * @param newTotal number of items to now be in the batch.
     */
    void setItemCount(int batchNumber, int newTotal) throws SavedDataException
    {
        ((Batch)records.get(batchNumber)).moveLastItemTo(newTotal);
    }

    /**
     * Adds a new batch to the list.
     */
    void addBatch()
    {
        // Create a new header
        BatchHeader newBatch = new BatchHeader();
        // New batches take the list's current dataSize, so setDataSize must be called before
        // records are added.
        newBatch.setDataSize(dataSize);

        // Create a new batch object and initialize it.
        Batch newBatchObj = createBatch(records.size(), null, null, newBatch);

        // Add the new batch to the list
        records.add(newBatchObj);
    }

    /**
     * Creates a new, empty batch of this type.
     *
     * @param batchNumber number of the batch to be created.
     * @param alias the name of the tmp stream
     * @param batchStorage the DirectoryEntry where we get or write the tmp stream for
     *  that batch.
     * @param batchHeader for this batch (as stored in the tmp stream).
     */
    abstract Batch createBatch(int batchNumber, String alias,
                               DirectoryEntry batchStorage, BatchHeader batchHeader);

    /**
     * Loads in the batches described by the given headers.
     *
     * @param alias the name of the tmp stream
     * @param batchStorage the DirectoryEntry where we get or write the tmp stream for
     *  that batch.
     * @param batchHeaders the batches for this table in the tmp stream.
     */
    void loadBatches(String alias, DirectoryEntry batchStorage, List batchHeaders)
    {
        // Batch numbers follow the order of the headers. totalCount is added to here, not reset.
        records.clear();
        int n = batchHeaders.size();
        for (int i = 0; i < n; ++i)
        {
            BatchHeader batchHeader = (BatchHeader)batchHeaders.get(i);
            Batch batch = createBatch(i, alias, batchStorage, batchHeader);
            records.add(batch);
            totalCount += batchHeader.getRecordCount();
            if (batchHeader.isSpilled())
            {
                // If any loaded header is spilled, the whole list is marked finished.
                finished = true;
            }
        }
    }

    /**
     * Writes each batch to the temp file and updates
     * each batch header on the way through.
     *
     * @param output the temp file to hold spill batch information.
     * @param batchHeaders the batch headers to be updated with this info.
     * @return total amount of data stored on the disk.
     */
    int spillAll(TempFile output, List batchHeaders)
        throws IOException,SavedDataException
    {
        int dataSpilled = 0;
        // The file to close
        TempFile encryptedPageFile =
            new TempFile("JRC", ".tmp");
        // The temporary buf used to copy data
        int size = 4 * 1024;
        // One 4 KB copy buffer and one TempFile are shared by all batches. The page file
        // is closed only after the loop.
        byte[] buf = new byte[size];
        // For each of the batches in the list
        int numBatches = records.size();
        for (int i = 0; i < numBatches; ++i)
        {
            Batch batch = (Batch)records.get(i);

            // Get the position from the unencrypted temp file
            long offset = output.getFile().length();

            // Write the batch to the output file
            int dataSize = batch.saveTo(output, encryptedPageFile, buf);

            // Adjust the batch info for the new values
            BatchHeader batchHeader = batch.getHeader();
            // The offset is the temp file length before this batch is written, so each header
            // points at the start of its own data.
            batchHeader.setOffset((int)offset);
            batchHeader.setSize(dataSize);

            // Keep a count of the data spilled
            dataSpilled += dataSize;

            // Add the new batchHeader to the return value
            batchHeaders.add(batchHeader);
        }

        // Close the encrypted page file
        encryptedPageFile.delete();

        // Return the amount of data spilled to disk
        return dataSpilled;
    }

    /**
     * Writes the spilled values to the temp file.
     *
     * @param input the temp file used for the spill batches.
     * @return the size of the data written.
     */
    int writeValues(TempFile input) throws IOException,SavedDataException
    {
        // If the data has not been finished yet then don't write anything
        if (!finished)
        {
            // Values are spilled only after setFinished(true) or after loading a spilled header,
            // so an unfinished list writes nothing and returns 0.
            return 0;
        }

        RandomAccessFile output;
        int dataWritten = 0;

        // Open the stream to write
        output = openStream(getLastEntry());

        // For each of the batches in the list
        int numBatches = records.size();
        for (int i = 0; i < numBatches; ++i)
        {
            // Every batch in a list that reaches this point must be a SpillBatch; any other type
            // fails the cast with ClassCastException.
            SpillBatch batch = (SpillBatch)records.get(i);

            // Get the position from the unencrypted temp file
            long offset = input.getFile().length();

            // Write the batch to the output file
            int dataSize = batch.writeEncrypted(input, output,
                    batch.getKey(), batch.buildIv());

            // Adjust the batch info for the new values
            BatchHeader header = batch.getHeader();
            // The spill offset is the temp file length before this batch's spill copy. Batches
            // without spilled data add 0 to the total.
            header.setSpillOffset((int)offset);
            header.setSpillSize(dataSize);

            // Update the size of the data with this batches size.
            dataWritten += dataSize;
        }
        return dataWritten;
    }

    /**
     * Sets the name and directory of every batch.
     *
     * @param name name of the group entry.
     * @param dir storage of the group entry.
     */
    void setNameAndDirectory(String name, DirectoryEntry dir)
    {
        int n = records.size();
        for (int i = 0; i < n; ++i)
        {
            Batch batch = (Batch)records.get(i);
            batch.setName(name);
            batch.setDirectory(dir);
        }
    }

    /**
     * Returns number of items in the batch.
     *
     * @param batchNumber number of the batch to get info for.
     * @return number of items in the given batch.
     */
    int getItemCount(int batchNumber)
    {
        return ((Batch)records.get(batchNumber)).getItemCount();
    }

    /**
     * Returns the temp reader, creating it on first use.
     */
    StreamStorage getTempFile()
    {
        if (reader == null)
        {
            // The reader is created on first use and then reused for the life of this list.
            reader = new StreamStorage();
        }
        return reader;
    }

    /**
     * Returns the index of the batch that contains the value at the given
     * index.
     *
     * @param index the index of the record to search for.
     * @return the index of the batch that contains the record.
     */
    private int findBatchIndex(int index)
    {
        int batchIndex,firstIndex,lastIndex,low,high;

        // Without paging every batch holds the same number of records.
        if (!paged)
        {
            return index / recordsPerBatch;
        }

        // Check the batch found by the previous lookup first.
        if ((cachedBatch != -1) && (cachedBatch < records.size()))
        {
            // Repeated reads within the same batch hit this cache and skip the binary search.
            Batch batch = (Batch)records.get(cachedBatch);
            firstIndex = batch.getItemSize();
            lastIndex = firstIndex + batch.getItemCount() - 1;

            if ((index >= firstIndex) && (index <= lastIndex))
            {
                return cachedBatch;
            }
        }

        // low and high bound the batches in which we are looking.
        low = 0;
        high = records.size();

        // Binary search of the batches
        batchIndex = (low + high) / 2;
        // The search runs over [low, high) with high exclusive. For batches starting at 0, 100,
        // 250 and 300, index 120 first probes batch 2, then batch 1, where it is found. If no
        // batch covers the index, the loop ends and IllegalArgumentException is thrown.
        while (low < high)
        {
            // Get the batch with this index and check to see if the index
            // is in this range or below or above.
            //
            Batch batch = (Batch)records.get(batchIndex);
            firstIndex = batch.getItemSize();
            lastIndex = firstIndex + batch.getItemCount() - 1;

            // Is the index in this range?
            if ((index >= firstIndex) && (index <= lastIndex))
            {
                cachedBatch = batchIndex;
                return batchIndex;
            }

            if (index < firstIndex)
            {
                // Range that we are looking in goes from low to batchIndex-1
                high = batchIndex;
                batchIndex = (low + high) / 2;
            }
            else
            {
                // Range that we are looking in goes from batchIndex+1 to end
                // of batches.
                low = batchIndex + 1;
                batchIndex = (low + high) / 2;
            }
        }

        // The index is not held by any batch.
        //
        throw new IllegalArgumentException("InvalidRecordNumber");
    }

    int getRecordOffset(int batchNumber, int recordNumber)
    {
        if (!paged)
        {
            // This reverses locate, e.g. batch 2, record 50 at capacity 100 gives 250.
            return batchNumber * getBatchCapacity() + recordNumber;
        }
        return ((Batch)records.get(batchNumber)).getItemSize() + recordNumber;
    }
    /**
     * Releases the records held by each batch.
     */
    void releaseRecords()
    {
        // Each batch releases its records, but the batches stay in the list.
        int n = records.size();
        for (int i = 0; i < n; i++)
        {
            ((Batch)records.get(i)).dispose();
        }
    }

}
