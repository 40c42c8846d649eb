/*
 * Static conversions through the factor 20; the int versions round with Math.round, which rounds
 * halves up.
 */
package com.dranetor.reports.common;

/**
 * Converts between twips and typographic points. A twip is a twentieth of a point: 1440 twips
 * make an inch and 20 make a point, so 30 twips are 1.5 points.
 */
public final class Twip
{
    private static final int TWIPS_PER_POINT = 20;

    private Twip()
    {
    }

    /**
     * Returns the given twips in points, with the fraction kept.
     */
    public static double TwipsToPoints(int twips)
    {
        return (double) twips / TWIPS_PER_POINT;
    }

    /**
     * Returns the given twips in whole points, rounded to the nearest point (30 twips give 2).
     */
    public static int TwipsToPointsInt(int twips)
    {
        // Halves go toward positive infinity: 30 gives 2, but -30 gives -1.
        return (int) Math.round(TwipsToPoints(twips));
    }

    /**
     * Returns the given points in whole twips, rounded to the nearest twip.
     */
    public static int PointsToTwips(double points)
    {
        // Example: 1.53 points make 30.6 and round to 31 twips; Math.round gives a long, narrowed
        // to int.
        return (int) Math.round(points * TWIPS_PER_POINT);
    }
}
