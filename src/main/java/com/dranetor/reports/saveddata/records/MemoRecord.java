/*
 * Holds one memo entry, whose block is a single spill marker, and turns it back into a string by
 * reading the spilled bytes from the owning batch's spill area. store does the reverse, spilling a
 * value's encoded characters or, for null, only reserving a marker.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.fielddata.FieldValueData;

import org.apache.poi.poifs.filesystem.DirectoryEntry;

/**
 * An entry of a memo batch: the 14-byte marker of a memo value spilled, with its 4-byte length
 * before it, to the memo batch's spill area.
 */
class MemoRecord extends SpilledFieldStorage
{
    MemoRecord(byte[] data, int size, MemoSpillBatch batch, String name, DirectoryEntry directory, int format)
    {
        super(data, size, batch, name, directory);
    }

    void resetMemo(byte[] data, int size, MemoSpillBatch batch, String name, DirectoryEntry directory, int format)
    {
        restoreSpilled(data, size, batch, name, directory);
    }

    Value getValue(FieldValueData column) throws SavedDataException
    {
        // A block without a marker at its start yields null.
        if (!SpilledFieldInfo.isSpilled(data, 0))
        {
            return null;
        }
        SpilledFieldInfo spilled = new SpilledFieldInfo(data, 0);
        SpillBatch batch = getOwnerBatch();
        // The value follows its 4-byte length.
        return StringValue.fromString(readSpilledString(batch.getHeader().getSpillOffset(), spilled.blockOffset + 4, 0,
            spilled.blockLength, batch.getKey(), batch.buildIv()));
    }

    /**
     * Spills the memo value and writes its marker at offset of the batch's buffer.
     */
    static void store(MemoSpillBatch batch, byte[] buffer, int offset, FieldValueData field, Value value) throws SavedDataException
    {
        // For null, reserveSpace supplies the marker, so the entry's block is filled with a marker
        // either way.
        SpilledFieldInfo spilled = value == null ? batch.reserveSpace()
            : batch.spillBytes(com.dranetor.reports.common.io.StreamFormat.UNICODE.encode(((StringValue) value).getString()));
        spilled.write(buffer, offset);
    }
}
