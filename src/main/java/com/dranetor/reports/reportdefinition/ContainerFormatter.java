package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

/**
 * Position of an object in a cross-tab object. The cross-tab lays the object out, so the object
 * cannot be moved on its own; its section is the cross-tab's section.
 */
final class ContainerFormatter extends ObjectFormatter
{
    private CrossTabObject crossTab = null;
    private TwipPoint span = TwipPoint.ORIGIN;

    private ContainerFormatter()
    {
    }

    /**
     * A null span places the object at the origin of the cross-tab.
     */
    ContainerFormatter(CrossTabObject crossTab, TwipPoint span)
    {
        this.crossTab = crossTab;
        if (span != null)
        {
            this.span = span;
        }
    }

    ReportSection getOwner()
    {
        return this.crossTab == null ? null : this.crossTab.getSection();
    }

    /**
     * The section comes from the cross-tab; setting one has no effect.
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
        Assertions.check(other instanceof ContainerFormatter);
        this.span = other.getSpan();
    }

    void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        writer.startRecord(331, 1792, 1);
        writer.writeInt(this.span.x);
        writer.writeInt(this.span.y);
        writer.endRecord();
    }

    static ObjectFormatter readFrom(ArchiveReader reader) throws SaveLoadException, ArchiveException
    {
        ContainerFormatter formatter = new ContainerFormatter();
        reader.startRecord(331, 1792, 101);
        formatter.span = new TwipPoint(reader.readInt(), reader.readInt());
        reader.endRecord();
        return formatter;
    }
}
