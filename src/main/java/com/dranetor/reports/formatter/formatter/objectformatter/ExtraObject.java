/*
 * A straight line that a grid carries besides its rows and columns. Its start is fixed, and its
 * end can be moved with setEnd when the grid is cut. encapsulate writes it as an object record of
 * its own.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;

/**
 * A line a grid carries besides its rows and columns, from a start point to an end point in the
 * grid's coordinates. A cut through the grid shortens it to the cut (ContainerFormatObject).
 */
public class ExtraObject
{
    private final TwipPoint start;
    /**
     * Only the end can change; the start stays fixed.
     */
    private TwipPoint end;

    ExtraObject(TwipPoint start, TwipPoint end)
    {
        this.start = start;
        this.end = end;
    }

    TwipPoint getStart()
    {
        return start;
    }

    TwipPoint getEnd()
    {
        return end;
    }

    void setEnd(TwipPoint end)
    {
        this.end = end;
    }

    /**
     * Writes the line as a formatted object record: its kind, then both points moved by the
     * context's offset.
     */
    void encapsulate(EncapsulationContext context, ArchiveWriter writer) throws ArchiveException
    {
        // Unlike FormatBase.encapsulate, this record holds no name or size, only the class name
        // and the two points with the offset added. For example, a start of (100, 50) at offset
        // (1000, 2000) is written as 1100 and 2050.
        TwipSize offset = context.getOffset();
        writer.startRecord(FormatBase.OBJECT_RECORD, 0, 2);
        writer.writeString(getClass().getSimpleName());
        writer.writeInt(start.x + offset.getWidth());
        writer.writeInt(start.y + offset.getHeight());
        writer.writeInt(end.x + offset.getWidth());
        writer.writeInt(end.y + offset.getHeight());
        writer.endRecord();
    }
}
