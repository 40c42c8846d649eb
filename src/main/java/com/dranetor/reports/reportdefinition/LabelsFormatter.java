package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

/**
 * Position of a cross-tab object in the section that lays out its labels. The section is a
 * FormatterOwner.
 */
final class LabelsFormatter extends ObjectFormatter
{
    private FormatterOwner owner;
    private TwipPoint span = TwipPoint.ORIGIN;

    /**
     * A null span places the object at the origin of the section.
     */
    LabelsFormatter(FormatterOwner owner, TwipPoint span)
    {
        this.owner = owner;
        if (span != null)
        {
            this.span = span;
        }
    }

    /**
     * The owner is always a section.
     */
    ReportSection getOwner()
    {
        return (ReportSection)this.owner;
    }

    void setOwner(ReportSection owner)
    {
        Assertions.check(owner == null || owner instanceof FormatterOwner);
        this.owner = (FormatterOwner)owner;
    }

    boolean isMovable()
    {
        return true;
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
        Assertions.check(other instanceof LabelsFormatter);
        this.span = other.getSpan();
    }

    /**
     * Makes the owning section lay out its objects again.
     */
    void invalidate()
    {
        if (this.owner != null)
        {
            this.getOwner().invalidateLayout();
        }
    }

    /**
     * Written as a position in the section, as ObjectPosition writes it.
     */
    void writeTo(ArchiveWriter writer) throws SaveLoadException, ArchiveException
    {
        writer.startRecord(190, 1792, 1);
        writer.writeShort(this.span.x);
        writer.writeShort(this.span.y);
        writer.endRecord();
    }
}
