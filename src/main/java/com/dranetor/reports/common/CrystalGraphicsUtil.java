/*
 * Static helpers that report the screen resolution and convert twips, 1440 to the inch, into
 * rounded pixels.
 */
package com.dranetor.reports.common;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Screen resolution and twip to pixel conversion.
 */
public final class CrystalGraphicsUtil
{
    private static final int TWIPS_PER_INCH = 1440;
    /** The resolution used where there is no screen. */
    private static final int DEFAULT_RESOLUTION = 96;

    private CrystalGraphicsUtil()
    {
    }

    /**
     * Returns the screen's resolution in dots per inch, or 96 on a machine without a display.
     */
    public static int GetScreenResolution()
    {
        // Asking the toolkit for the resolution without a display would throw HeadlessException,
        // so headless machines get the fixed default.
        if (GraphicsEnvironment.isHeadless())
        {
            return DEFAULT_RESOLUTION;
        }
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /**
     * Returns the given twips in whole pixels at the given resolution, rounded: 1440 twips are
     * 96 pixels at 96 dots per inch.
     */
    public static int TwipsToPixelsInt(int resolution, int twips)
    {
        // The double product avoids int overflow. For example, 100 twips at 96 dpi are 6.67
        // pixels, which rounds to 7.
        return (int) Math.round((double) twips * resolution / TWIPS_PER_INCH);
    }
}
