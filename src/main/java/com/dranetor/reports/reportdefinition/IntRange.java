/*
 * A start and end pair of ints that defaults to -1 and -1 and can be read from an archive.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;

public class IntRange
{
    private int start;
    private int end;

    IntRange()
    {
        this.start = -1;
        this.end = -1;
    }

    IntRange(int start, int end)
    {
        setRange(start, end);
    }

    int getStart()
    {
        return this.start;
    }

    int getEnd()
    {
        return this.end;
    }

    void setRange(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    static IntRange read(ArchiveReader reader)
        throws ArchiveException
    {
        IntRange tmp = new IntRange();

        tmp.readFrom(reader);

        return tmp;
    }

    private void readFrom(ArchiveReader reader)
        throws ArchiveException
    {
        // Both ints are read inside one record. The record after it is opened and closed without
        // reading any fields, which consumes it from the reader.
        reader.startRecord(355, 1792, 101);

        this.start = reader.readInt();
        this.end = reader.readInt();

        reader.endRecord();

        reader.startRecord(356, 1792, 101);

        reader.endRecord();
    }
}
