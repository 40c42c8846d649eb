package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.io.ByteUtils;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;

/**
 * Integer field record stored as four bytes; it has no byte array form of its own.
 */
class IntField extends BatchRecord
{
    public IntField(byte[] record, int offset, Batch batch)
    {
        super(record, offset, batch);
    }
    
    void restore(byte[] record, int offset, Batch batch)
    {
        super.reset(record, offset, batch);
    }

    /**
     * Write the value.
     * 
     * @param batch The batch.
     * @param buffer The buffer to write to.
     * @param offset The offset to write to.
     * @param value The value to write.
     * @throws SavedDataException
     */
    static void writeNumber(SortIndexBatch batch, byte[] buffer, int offset, Value value)
        throws SavedDataException
    {
        int i = ((NumberValue)value).getInt();
        // Writes four bytes at offset in the caller's buffer; the batch argument is not used.
        ByteUtils.writeInt(i, buffer, offset);
    }

    /**
     * Read the value of this record.
     * 
     * @param fieldValue The FieldValueData that holds the value for the field.
     * @throws SavedDataException
     */
    Value getValue(FieldValueData fieldValue)
        throws SavedDataException
    {
        // Reads the four bytes at the start of this record's data and widens them to long before
        // building the value.
        long i = ByteUtils.readInt(this.data, 0);
        return NumberValue.fromLong(i);
    }

    /**
     * Convert the provided field to an array of bytes.
     * 
     * @param fieldValue The FieldValueData that holds the value for the field.
     * @return Always null for this field type.
     * @throws SavedDataException
     */
    byte[] toBytes(FieldValueData fieldValue)
        throws SavedDataException
    {
        // Callers must handle null here; this field type supplies no byte array.
        return null;
    }
}
