/*
 * Base for formatted report objects that fill a plain rectangle: it gives no encoded bytes,
 * reports itself opaque, and derives its bounds from the size and content offsets it inherits.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;

public abstract class BoundedObjectFormatter extends RenderableFormattedObject
{

    BoundedObjectFormatter(ChildFormat parent, ChildFormat section,
            com.dranetor.reports.reportdefinition.ReportObject ro, FieldValueAccessor fieldValueAccessor) throws FormatterException
    {
        super(parent, section, ro, fieldValueAccessor);
    }

    public byte[] getEncodedBytes()
    {
        return null;
    }

    public boolean isTransparent()
    {
        return false;
    }

    /**
     * Returns the object's rectangle, moved back by its offset.
     */
    protected Bounds getBounds()
    {
        final int x = -getContentOffsetX();
        final int y = -getContentOffsetY();
        final TwipSize size = getSize();
        final int cx = size.cx;
        final int cy = size.cy;
        // For example, content offsets 10 and 20 with a size of 100 by 50 give the box from
        // (-10,-20) to (90,30).
        return new Bounds(x, y, x + cx, y + cy);
    }

}
