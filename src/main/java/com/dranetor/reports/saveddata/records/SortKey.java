/*
 * Holds one int offset into the sort index stream and saves or loads it as a single archive int,
 * so write and read must sit at the same place in the archive.
 */
package com.dranetor.reports.saveddata.records;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * Where a saved batch sort order starts in the sort index stream: the offset of the block that
 * lists its batches. Moving the stream's data moves the keys with it (RecordSource.shiftSortKeys).
 */
class SortKey
{
    /**
     * Starts at 0 with the no-argument constructor until read fills it.
     */
    int offset;

    SortKey()
    {
    }

    SortKey(int offset)
    {
        this.offset = offset;
    }

    void write(ArchiveWriter writer) throws ArchiveException
    {
        writer.writeInt(offset);
    }

    void read(ArchiveReader reader) throws ArchiveException
    {
        offset = reader.readInt();
    }
}
