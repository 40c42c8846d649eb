/*
 * Draws an object's background and border in a Graphics2D whose origin is the object's top left
 * corner, converting the twip size to points in both passes. The caller sets the open sides, calls
 * paint before the content and unpaint after it. Both passes restore the paint they change, and
 * unpaint also restores the stroke, so the content sees the graphics state it was given.
 */
package com.dranetor.reports.formatter.formatter.adornment;

import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.enums.LineStyle;
import com.dranetor.reports.formatter.formatter.graphics.StrokeFactory;
import com.dranetor.reports.reportdefinition.AdornmentProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws the adornment of a formatted object at the object's size, around the object's content:
 * paint fills the background before the content is drawn, unpaint draws the border lines over it.
 * A side left open, where the object continues on another page, gets no line.
 */
public class AdornmentRenderer
{
    private final AdornmentProperties adornment;
    private final TwipSize size;
    /**
     * Only the top and bottom can be left open; both start false, so all four sides are drawn
     * until setOpenSides is called.
     */
    private boolean openTop;
    private boolean openBottom;

    public AdornmentRenderer(AdornmentProperties adornment, TwipSize size)
    {
        this.adornment = adornment;
        this.size = size;
    }

    public void setOpenSides(boolean top, boolean bottom)
    {
        this.openTop = top;
        this.openBottom = bottom;
    }

    public void paint(Graphics2D g)
    {
        Color fill = adornment.getBackgroundColor();
        // Needs both a colour and the filled flag; missing either one, nothing is drawn.
        if (fill == null || !adornment.isBackgroundFilled())
        {
            return;
        }
        Paint oldPaint = g.getPaint();
        g.setPaint(fill);
        // Drawn from (0, 0), so the graphics must already be translated to the object. For
        // example, a width of 2880 twips becomes 144 points.
        g.fill(new Rectangle2D.Double(0, 0, Twip.TwipsToPoints(size.cx), Twip.TwipsToPoints(size.cy)));
        g.setPaint(oldPaint);
    }

    public void unpaint(Graphics2D g)
    {
        double w = Twip.TwipsToPoints(size.cx);
        double h = Twip.TwipsToPoints(size.cy);
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        try
        {
            // Black is used when the adornment has no colour.
            g.setPaint(adornment.getColor() == null ? Color.black : adornment.getColor());
            // Left and right are drawn full height whatever the open flags say, so an object that
            // continues on another page keeps its vertical edges.
            drawSide(g, adornment.getLeftLineStyle(), 0, 0, 0, h);
            drawSide(g, adornment.getRightLineStyle(), w, 0, w, h);
            if (!openTop)
            {
                drawSide(g, adornment.getTopLineStyle(), 0, 0, w, 0);
            }
            if (!openBottom)
            {
                drawSide(g, adornment.getBottomLineStyle(), 0, h, w, h);
            }
        }
        finally
        {
            // Runs in finally, so the caller's paint and stroke come back even if creating a
            // stroke throws.
            g.setPaint(oldPaint);
            g.setStroke(oldStroke);
        }
    }

    private void drawSide(Graphics2D g, LineStyle style, double x1, double y1, double x2, double y2)
    {
        // A side with no line returns before touching the stroke.
        if (style == LineStyle.noLine)
        {
            return;
        }
        // Each side gets its own style but the same line width.
        g.setStroke(StrokeFactory.createStroke(style, adornment.getLineWidth()));
        g.draw(new Line2D.Double(x1, y1, x2, y2));
    }
}
