/*
 * Stores a report object's top-left position in twips, together with the section that owns it.
 * left and top are kept as ints and mirrored in a TwipPoint, bounds, which getSpan and
 * getDefaultSpan return. Every setter updates both forms. A position is saved as a record tagged
 * 190 holding left and top as shorts. Loading reads the same two shorts back, clamps them and
 * rebuilds bounds.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;

final class ObjectPosition extends ObjectFormatter
{
    /**
     * Used only by readFrom, where readFields supplies the coordinates; the owner stays null until
     * setOwner is called.
     */
    private ObjectPosition()
    {
        this.left = 0;
        this.top = 0;
    }

    ObjectPosition(ReportSection reportsection, TwipPoint spanValue)
    {
        this.left = 0;
        this.top = 0;
        this.area = reportsection;
        // Without a span, the object sits at (0, 0) with a new point; with one, the given point
        // object itself becomes bounds.
        if (spanValue != null)
        {
            this.left = spanValue.x;
            this.top = spanValue.y;
            this.bounds = spanValue;
        }
        else
            this.bounds = new TwipPoint(left, top);
    }

    boolean isMovable()
    {
        return true;
    }

    ReportSection getOwner()
    {
        return area;
    }

    void setOwner(ReportSection reportsection)
    {
        area = reportsection;
    }

    TwipPoint getDefaultSpan()
    {
        return bounds;
    }

    TwipPoint getSpan()
    {
        return getDefaultSpan();
    }

    void setSpan(TwipPoint newSpan)
    {
        // Keeps the passed point itself as bounds, whereas setLeft and setTop replace bounds with
        // a newly built point.
        left = newSpan.x;
        top = newSpan.y;
        bounds = newSpan;
    }

    void assignFrom(ObjectFormatter sourceObject)
    {
        Assertions.check(sourceObject instanceof ObjectPosition);
        // Copies only the position; the owning section is left as it was.
        setSpan(sourceObject.getDefaultSpan());
    }

    /**
     * Makes the owning section lay out its objects again.
     */
    void invalidate()
    {
        if (area != null)
            area.invalidateLayout();
    }

    void setLeft(int newLeft)
    {
        left = newLeft;
        bounds = new TwipPoint(left, top);
    }

    void setTop(int newTop)
    {
        top = newTop;
        bounds = new TwipPoint(left, top);
    }

    void writeTo(ArchiveWriter basewriter)
        throws SaveLoadException, ArchiveException
    {
        basewriter.startRecord(190, 1792, 1);
        // Written with writeShort, matching the readShort calls in readFields.
        basewriter.writeShort(left);
        basewriter.writeShort(top);
        basewriter.endRecord();
    }

    static ObjectFormatter readFrom(ArchiveReader basereader)
        throws SaveLoadException, ArchiveException
    {
        ObjectFormatter objectformatter = new ObjectPosition();
        // The record is opened here, and readFields closes it after reading the coordinates.
        basereader.startRecord(190, 1792, 101);
        ((ObjectPosition)objectformatter).readFields(basereader);
        return objectformatter;
    }

    void readFields(ArchiveReader basereader)
        throws SaveLoadException, ArchiveException
    {
        left = basereader.readShort();
        top = basereader.readShort();
        // negative coordinates from the archive are clamped to zero
        if (left < 0)
            left = 0;
        if (top < 0)
            top = 0;
        bounds = new TwipPoint(left, top);
        basereader.endRecord();
    }

    private ReportSection area = null;
    private int left;
    private int top;
    private TwipPoint bounds;
}
