/*
 * Keeps an object's offset inside a grid cell as a span and saves it as an archive record of its
 * own. The owning section is always taken from the grid, so it follows the grid and cannot be set;
 * a formatter without a grid has no owner. Only the span is copied, written and read, while the
 * grid stays fixed from construction.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

/**
 * Position of an object in a grid cell. The grid lays the object out, so the object cannot be
 * moved on its own; its section is the grid's section. ContainerFormatter places an object in a
 * cross-tab the same way, in another record.
 */
class FieldFormatter extends ObjectFormatter
{
    /**
     * Null for a formatter made by the no-argument constructor, which is what readFrom uses.
     */
    private ReportObject grid = null;
    private TwipPoint span = TwipPoint.ORIGIN;

    FieldFormatter()
    {
    }

    /**
     * A null span places the object at the origin of the grid.
     */
    FieldFormatter(ReportObject grid, TwipPoint span)
    {
        this.grid = grid;
        if (span != null)
        {
            this.span = span;
        }
    }

    int getRecordType()
    {
        // Shared by writeTo and read, so both sides use the same record type.
        return 330;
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
        // The default span is the current span, so changing the span changes the default too.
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
        Assertions.check(other != null && other.getClass() == getClass());
        // The grid is not copied, and the assertion demands that the other formatter be of exactly
        // this class.
        this.span = other.getSpan();
    }

    void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        writer.startRecord(getRecordType(), 1792, 1);
        writer.writeInt(this.span.x);
        writer.writeInt(this.span.y);
        writer.endRecord();
    }

    static ObjectFormatter readFrom(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        return new FieldFormatter().read(reader);
    }

    FieldFormatter read(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        reader.startRecord(getRecordType(), 1792, 101);
        // Java evaluates arguments left to right, so the first int read becomes x and the second
        // y, matching the order writeTo uses.
        this.span = new TwipPoint(reader.readInt(), reader.readInt());
        reader.endRecord();
        return this;
    }
}
