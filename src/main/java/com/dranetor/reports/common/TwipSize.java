package com.dranetor.reports.common;

/**
 * An immutable size in twips: cx is the width and cy the height.
 */
public final class TwipSize
{
    /** The size with no width and no height. */
    public static final TwipSize ZERO_SIZE = new TwipSize(0, 0);

    public final int cx;
    public final int cy;

    public TwipSize(int cx, int cy)
    {
        this.cx = cx;
        this.cy = cy;
    }

    public int getWidth()
    {
        return cx;
    }

    public int getHeight()
    {
        return cy;
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof TwipSize))
        {
            return false;
        }
        TwipSize size = (TwipSize) other;
        return cx == size.cx && cy == size.cy;
    }

    public int hashCode()
    {
        return 31 * cx + cy;
    }

    public String toString()
    {
        return "(" + cx + " x " + cy + ")";
    }
}
