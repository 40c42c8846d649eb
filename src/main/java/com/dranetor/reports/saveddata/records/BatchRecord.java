package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;

/**
 * Represents a record in a serialized data file.  Note that the record is not
 * copied from the original buf.
 */
public abstract class BatchRecord
{
    /** the batch that contains the record.*/
    private Batch batch;
    /** the data buf */
    byte[] data;
    /** the size of the data */
    int size;

    /**
     * Creates a new BatchRecord.
     *
     * @param data the entire data buf that holds all of the records for the batch
     * @param size the size of the data
     * @param batch the batch that contains the data.
     */
    public BatchRecord(byte[] data, int size, Batch batch)
    {
        // The record keeps a reference to the whole batch buffer, so later writes to that buffer
        // show through it.
        this.data = data;
        this.size = size;
        this.batch = batch;
    }

    /**
     * Resets the data used by the record to the given information.
     *
     * @param data the entire data buf that holds all of the records
     *     for the batch
     * @param size the size of the data
     * @param batch the batch that contains the data
     */
    void reset(byte[] data, int size, Batch batch)
    {
        // Resetting lets one record object be reused across reads, as readItem does, instead of
        // allocating a new one each time.
        this.data = data;
        this.size = size;
        this.batch = batch;
    }

    Batch getBatch()
    {
        return batch;
    }

    /**
     * Get the value of the given column in the record.
     *
     * @param column identifies the column in the record
     * @return the value in the column
     */
    abstract Value getValue(FieldValueData column)
        throws SavedDataException;

    /**
     * Not supported.
     */
    int getLength()
    {
        // This always throws unless a subclass overrides it.
        throw new UnsupportedOperationException();
    }

}
