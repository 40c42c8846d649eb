/*
 * Stores the sort index as a plain batch of fixed-size blocks. Each block is read back as an
 * integer-field record and written from a number value. Item i starts at i times the header's
 * block size, the same slot arithmetic the data batch uses.
 */
package com.dranetor.reports.saveddata.records;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;

class SortIndexBatch extends Batch {
    SortIndexBatch(RecordBatch header, int storageType, boolean isReadOnly, String sourceName, DirectoryEntry tempDirectory, BatchHeader spilledValues) {
        super(header, storageType, isReadOnly, sourceName, tempDirectory, spilledValues);
    }

    BatchRecord loadItem(int index) throws SavedDataException {
        int dataBlockSize = getHeader().getBlockSize();
        return new IntField(getItemBuffer2(index, (byte[]) null), dataBlockSize, this);
    }

    BatchRecord readItem(int index, BatchRecord reuse) throws SavedDataException {
        // Only an IntField can be refilled in place; any other reuse object trips the assertion,
        // and a new record is loaded.
        if (!(reuse instanceof IntField)) {
            Assertions.check(false, "Why did we pass a non-sort index record into the sort index batch?");
            return loadItem(index);
        }
        IntField sIxRecord = (IntField) reuse;
        int dataBlockSize = getHeader().getBlockSize();
        sIxRecord.restore(getItemBuffer2(index, sIxRecord.data), dataBlockSize, this);
        return sIxRecord;
    }

    void storeItem(int index, FieldValueData fieldData, com.dranetor.reports.common.value.Value value) throws SavedDataException {
        int dataBlockSize = getHeader().getBlockSize();
        int dataOffset = index * dataBlockSize;
        // The field description is ignored; only the value, written as a number, goes into the
        // slot.
        IntField.writeNumber(this, getBuffer(), dataOffset, value);
    }
}
