/*
 * Turns a line style and a width in twips into a Java2D stroke. Dashed and dotted styles get a
 * dash pattern scaled to the width, and every other style gets a solid stroke.
 */
package com.dranetor.reports.formatter.formatter.graphics;

import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.enums.LineStyle;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Makes the Java2D stroke that draws a line of a given style and width (in twips).
 */
public final class StrokeFactory
{
    private StrokeFactory()
    {
    }

    public static Stroke createStroke(LineStyle style, int width)
    {
        // The width is raised to at least half a point, so a zero or negative width still draws a
        // visible line.
        float points = Math.max((float) Twip.TwipsToPoints(width), 0.5f);
        switch (style)
        {
            case dashedLine:
                // Dashes are four widths long with gaps two widths long: at 1 point that is 4
                // points on and 2 off.
                return new BasicStroke(points, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                                       new float[] {4 * points, 2 * points}, 0f);
            case dottedLine:
                return new BasicStroke(points, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                                       new float[] {points, points}, 0f);
            default:
                return new BasicStroke(points);
        }
    }
}
