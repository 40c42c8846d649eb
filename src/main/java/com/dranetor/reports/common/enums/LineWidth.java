/*
 * Each width carries its size in twips, and value returns it; a point is 20 twips.
 */
package com.dranetor.reports.common.enums;

/**
 * The width of a new line or box border; defaultWidth is the standard width of 20 twips (one
 * point).
 */
public enum LineWidth
{
    defaultWidth(20);

    private final int twips;

    private LineWidth(int twips)
    {
        this.twips = twips;
    }

    /**
     * The width in twips.
     */
    public int value()
    {
        return twips;
    }
}
