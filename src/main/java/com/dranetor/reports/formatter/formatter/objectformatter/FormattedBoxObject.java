/*
 * Draws a rectangle, or a rounded rectangle, the size of its frame, in points converted from the
 * laid out twip size. The fill goes first so the outline stays on top of it. The paint and stroke
 * are put back in a finally block, so objects drawn next see the caller's settings even if drawing
 * throws.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.enums.LineStyle;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.graphics.StrokeFactory;
import com.dranetor.reports.reportdefinition.BoxObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A box laid out at its size: drawn as its fill, then its outline.
 */
public class FormattedBoxObject extends FormatBase
{
    private final BoxObject box;

    public FormattedBoxObject(BoxObject box, TwipSize size) throws FormatterException
    {
        // A box has no container or parent format; its size is set straight from the size given.
        super(null, null);
        this.box = box;
        setSize(size);
    }

    public Object getReportObject()
    {
        return box;
    }

    public void render(Graphics2D g, RenderContext context) throws FormatterException
    {
        double w = Twip.TwipsToPoints(getWidth());
        double h = Twip.TwipsToPoints(getHeight());
        // The corner arc is a quarter of the shorter side: a box 100 by 40 points gets arcs of 10
        // points.
        Shape shape = box.hasRoundedCorners()
            ? (Shape) new RoundRectangle2D.Double(0, 0, w, h, Math.min(w, h) / 4, Math.min(w, h) / 4)
            : new Rectangle2D.Double(0, 0, w, h);
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        try
        {
            // The box's fill colour; null means no fill.
            Color fill = box.getLineColor2();
            if (fill != null)
            {
                g.setPaint(fill);
                g.fill(shape);
            }
            if (box.getLineStyle() != LineStyle.noLine)
            {
                // A visible line style with no colour set draws in black.
                g.setPaint(box.getLineColor() == null ? Color.black : box.getLineColor());
                g.setStroke(StrokeFactory.createStroke(box.getLineStyle(), box.getLineWidth()));
                g.draw(shape);
            }
        }
        finally
        {
            g.setPaint(oldPaint);
            g.setStroke(oldStroke);
        }
    }
}
