/*
 * Gives a spill-capable batch its record handling. Each item is a fixed-size block in the batch
 * buffer and is read back as a data record that also carries the batch's layout, name and
 * directory. Item i starts at i times the header's block size, so index 3 with a 40-byte block
 * starts at byte 120.
 */
package com.dranetor.reports.saveddata.records;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;

class DataBatch extends SpillBatch {
    DataBatch(NamedField header, int storageType, boolean isReadOnly, String sourceName, DirectoryEntry tempDirectory, BatchHeader spilledValues) {
        super(header, storageType, isReadOnly, sourceName, tempDirectory, spilledValues);
    }

    BatchRecord loadItem(int index) throws SavedDataException {
        int dataBlockSize = getHeader().getBlockSize();
        return new DataRecord(getItemBuffer2(index, (byte[]) null), dataBlockSize, this, getHeader().getLayout(), getBatch().getName(), getDirectory());
    }

    BatchRecord readItem(int index, BatchRecord reuse) throws SavedDataException {
        // A reuse object of another type cannot be refilled, so after the assertion a fresh record
        // is built instead.
        if (!(reuse instanceof DataRecord)) {
            Assertions.check(false, "Why did we pass a non-data record into the data batch?");
            return loadItem(index);
        }
        int dataBlockSize = getHeader().getBlockSize();
        DataRecord dRecord = (DataRecord) reuse;
        // The old record's data array goes to getItemBuffer2 in place of the null that loadItem
        // passes, and the same object comes back restored, so callers should not keep values from
        // its previous item.
        dRecord.restoreData(getItemBuffer2(index, reuse.data), dataBlockSize, this, getHeader().getLayout(), getBatch().getName(), getDirectory());
        return dRecord;
    }

    void storeItem(int index, FieldValueData fieldData, com.dranetor.reports.common.value.Value value) throws SavedDataException {
        int dataBlockSize = getHeader().getBlockSize();
        int dataOffset = index * dataBlockSize;
        DataRecord.writeValue(this, getBuffer(), dataOffset, fieldData, value);
    }

    void writeRecordBytes(int index, int sourceOffset) throws SavedDataException {
        int dataBlockSize = getHeader().getBlockSize();
        int dataOffset = index * dataBlockSize;
        // Unlike storeItem, which writes one field value, this passes the full block size and a
        // sourceOffset to writeRecord for the slot at index.
        DataRecord.writeRecord(getBuffer(), dataOffset, dataBlockSize, sourceOffset);
    }
}
