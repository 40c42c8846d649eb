/*
 * Holds, per batch, the item count, the item byte length, where the batch and its spill area sit
 * in the saved stream, a spilled flag and the record layout. write and read move the six ints and
 * the flag in one fixed order. The layout is never written: read attaches whatever layout its
 * caller passes, possibly null. Several getters return the same field under different names, and
 * some return fixed values.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * What a batch's list keeps of one batch: how many items it holds and how long each item is, where
 * the batch and its spilled values were written in the saved data stream, and the layout of the
 * records it holds. Saved with the document, so the batch can be loaded again.
 */
class BatchHeader
{
    private int itemCount;
    private int dataSize;
    private int offset;
    private int size;
    private int spillOffset;
    private int spillSize;
    private boolean spilled;
    private RecordLayout layout;

    int getItemCount()
    {
        return itemCount;
    }

    void setItemCount(int itemCount)
    {
        this.itemCount = itemCount;
    }

    /** The number of records of the batch, as its list counts them after loading. */
    int getRecordCount()
    {
        // Returns itemCount, the same value as getItemCount.
        return itemCount;
    }

    /** The byte length of one item. */
    int getItemLength()
    {
        return dataSize;
    }

    /** The byte length of one record block; the item length. */
    int getBlockSize()
    {
        // getItemLength, getBlockSize and getFormat all return dataSize, so setDataSize changes
        // all three.
        return dataSize;
    }

    /** The byte length of one memo entry; the item length. */
    int getFormat()
    {
        return dataSize;
    }

    void setDataSize(int dataSize)
    {
        this.dataSize = dataSize;
    }

    /**
     * The first record number of the batch, for lists of batches of varying sizes; batches of a
     * fixed capacity start at their number times the capacity and keep 0.
     */
    int getItemSize()
    {
        // Always 0; no field here records a starting record number.
        return 0;
    }

    /** Where the batch starts in the saved data stream. */
    int getStreamLength()
    {
        // Returns offset, not a length; saveSortOrders reads it this way, adds the base position
        // of the written batches and stores the sum back through setOffset.
        return offset;
    }

    void setOffset(int offset)
    {
        this.offset = offset;
    }

    void setSize(int size)
    {
        this.size = size;
    }

    void setSpillOffset(int spillOffset)
    {
        this.spillOffset = spillOffset;
    }

    void setSpillSize(int spillSize)
    {
        this.spillSize = spillSize;
    }

    /** The byte length of the spilled values as saved, the length before their block aside. */
    int getEntryCount()
    {
        // Example: a spillSize of 104 gives 100.
        return spillSize - 4;
    }

    /** The byte length of the spilled memo values as saved, the length before their block aside. */
    int getMemoEntryCount()
    {
        return spillSize - 4;
    }

    /** The format the memo values are kept in; 0, the one format there is. */
    int getMemoFormat()
    {
        return 0;
    }

    /** Where the spilled values of the batch start in the saved data stream. */
    int getSpillOffset()
    {
        return spillOffset;
    }

    boolean isSpilled()
    {
        return spilled;
    }

    void setSpilled(boolean spilled)
    {
        this.spilled = spilled;
    }

    /** The holes left in the items by fields taken out of the records; there are none. */
    int[] getParts()
    {
        // Always null, so callers must accept a null array.
        return null;
    }

    RecordLayout getLayout()
    {
        return layout;
    }

    void setLayout(RecordLayout layout)
    {
        this.layout = layout;
    }

    void write(ArchiveWriter writer) throws ArchiveException
    {
        // The seven values go out in this order and read takes them back in the same order; adding
        // a field means changing both, or saved data is read out of step.
        writer.writeInt(itemCount);
        writer.writeInt(dataSize);
        writer.writeInt(offset);
        writer.writeInt(size);
        writer.writeInt(spillOffset);
        writer.writeInt(spillSize);
        writer.writeBoolean(spilled);
    }

    static BatchHeader read(ArchiveReader reader, RecordLayout layout) throws ArchiveException
    {
        BatchHeader header = new BatchHeader();
        header.itemCount = reader.readInt();
        header.dataSize = reader.readInt();
        header.offset = reader.readInt();
        header.size = reader.readInt();
        header.spillOffset = reader.readInt();
        header.spillSize = reader.readInt();
        header.spilled = reader.readBoolean();
        // The layout is not in the stream; a header read with null has none until setLayout is
        // called.
        header.layout = layout;
        return header;
    }
}
