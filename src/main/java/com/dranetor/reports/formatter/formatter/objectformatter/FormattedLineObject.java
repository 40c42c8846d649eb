/*
 * Draws one straight line centred in its frame, horizontal or vertical depending on the frame's
 * shape, with a stroke built from the line's style and width. Paint and stroke are restored
 * afterwards, whatever happens while drawing.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.enums.LineStyle;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.graphics.StrokeFactory;
import com.dranetor.reports.reportdefinition.LineObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * A line laid out at its size: drawn along the longer side of that size, across its middle, in
 * its style, width and colour.
 */
public class FormattedLineObject extends FormatBase
{
    private final LineObject line;

    public FormattedLineObject(LineObject line, TwipSize size) throws FormatterException
    {
        super(null, null);
        this.line = line;
        setSize(size);
    }

    public Object getReportObject()
    {
        return line;
    }

    public void render(Graphics2D g, RenderContext context) throws FormatterException
    {
        // With no line style nothing is drawn, and the graphics state is never read or changed.
        if (line.getLineStyle() == LineStyle.noLine)
        {
            return;
        }
        double w = Twip.TwipsToPoints(getWidth());
        double h = Twip.TwipsToPoints(getHeight());
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();
        try
        {
            g.setPaint(line.getLineColor() == null ? Color.black : line.getLineColor());
            g.setStroke(StrokeFactory.createStroke(line.getLineStyle(), line.getLineWidth()));
            // A frame 200 by 10 points gives a horizontal line from (0, 5) to (200, 5). A square
            // frame also counts as horizontal, since the test is w >= h.
            g.draw(w >= h ? new Line2D.Double(0, h / 2, w, h / 2) : new Line2D.Double(w / 2, 0, w / 2, h));
        }
        finally
        {
            g.setPaint(oldPaint);
            g.setStroke(oldStroke);
        }
    }
}
