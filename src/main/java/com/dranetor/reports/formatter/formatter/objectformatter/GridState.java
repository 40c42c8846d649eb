/*
 * Keeps cell objects and their offsets in two parallel lists, kept in step by index. Each
 * placement grows the frame to cover the cell. Rendering walks the lists in insertion order,
 * translating the graphics to each offset and restoring the transform afterwards.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.reportdefinition.CrossTabObject;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * The formatted form of a labels object (CrossTabObject) on a page: the cells GridLabelLayout
 * lays out, each at its offset in the object's area, which grows to hold them.
 */
public class GridState extends FormattedReportObject
{
    private final List objects = new ArrayList();
    private final List offsets = new ArrayList();

    GridState(ChildFormat parentFormat, ChildFormat logicalParent, CrossTabObject labels, FieldValueAccessor xlate)
        throws FormatterException
    {
        super(parentFormat, logicalParent, labels, xlate);
    }

    int getObjectCount()
    {
        return objects.size();
    }

    void addObject(FormatObject object)
    {
        objects.add(object);
        // A new cell starts at the origin, and its offset entry must exist before setObjectOffset
        // looks it up by index.
        offsets.add(TwipPoint.ORIGIN);
        setObjectOffset(object, TwipPoint.ORIGIN);
    }

    void setObjectOffset(FormatObject object, TwipPoint offset)
    {
        // The cell is found by indexOf, so it must have been added first; if the same object was
        // added twice, only its first entry moves.
        offsets.set(objects.indexOf(object), offset);
        // The size only grows. A frame 1000 wide becomes 1200 wide when a cell 400 wide is placed
        // at x = 800, and it stays 1200 if that cell is later moved back to 0.
        setSize(new TwipSize(Math.max(getWidth(), offset.x + object.getWidth()),
                             Math.max(getHeight(), offset.y + object.getHeight())));
    }

    Bounds getObjectBounds(FormatObject object)
    {
        return new Bounds((TwipPoint) offsets.get(objects.indexOf(object)), object.getSize());
    }

    /**
     * Draws each cell at its offset.
     */
    public void render(Graphics2D g, RenderContext context) throws FormatterException
    {
        for (int i = 0; i < objects.size(); i++)
        {
            TwipPoint offset = (TwipPoint) offsets.get(i);
            AffineTransform old = g.getTransform();
            g.translate(Twip.TwipsToPoints(offset.x), Twip.TwipsToPoints(offset.y));
            try
            {
                ((FormatObject) objects.get(i)).render(g, context);
            }
            finally
            {
                g.setTransform(old);
            }
        }
    }
}
