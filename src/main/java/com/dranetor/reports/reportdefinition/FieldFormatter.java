package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

/**
 * Position of an object in a grid cell. The grid lays the object out, so the object cannot be
 * moved on its own; its section is the grid's section.
 */
final class FieldFormatter extends ObjectFormatter
{
    private FieldObject grid = null;
    private TwipPoint span = TwipPoint.ORIGIN;

    private FieldFormatter()
    {
    }

    /**
     * A null span places the object at the origin of the grid.
     */
    FieldFormatter(FieldObject grid, TwipPoint span)
    {
        this.grid = grid;
        if (span != null)
        {
            this.span = span;
        }
    }

    ReportSection getOwner()
    {
        return this.grid == null ? null : this.grid.getSection();
    }

    /**
     * The section comes from the grid; setting one has no effect.
     */
    void setOwner(ReportSection owner)
    {
    }

    TwipPoint getDefaultSpan()
    {
        return this.span;
    }

    TwipPoint getSpan()
    {
        return this.span;
    }

    void setSpan(TwipPoint span)
    {
        Assertions.check(span != null);
        this.span = span;
    }

    void assignFrom(ObjectFormatter other)
    {
        Assertions.check(other instanceof FieldFormatter);
        this.span = other.getSpan();
    }

    void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        writer.startRecord(330, 1792, 1);
        writer.writeInt(this.span.x);
        writer.writeInt(this.span.y);
        writer.endRecord();
    }

    static ObjectFormatter readFrom(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        FieldFormatter formatter = new FieldFormatter();
        reader.startRecord(330, 1792, 101);
        formatter.span = new TwipPoint(reader.readInt(), reader.readInt());
        reader.endRecord();
        return formatter;
    }
}
