/*
 * Value object for four twip margins with no setters, so one instance can be shared by pages and
 * objects; isNonZero is its only computation.
 */
package com.dranetor.reports.common;

/**
 * Immutable margins in twips, one for each side of a page or an object.
 */
public final class PageMargins
{
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    /**
     * Takes the margins in the order left, right, top, bottom.
     */
    public PageMargins(int left, int right, int top, int bottom)
    {
        // Callers who expect top, right, bottom, left order must reorder: new PageMargins(10, 20,
        // 30, 40) has top 30, not 10.
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public int getLeft()
    {
        return left;
    }

    public int getRight()
    {
        return right;
    }

    public int getTop()
    {
        return top;
    }

    public int getBottom()
    {
        return bottom;
    }

    /**
     * Returns true if any side has a margin.
     */
    public boolean isNonZero()
    {
        // Negative margins count as margins too; only all four at 0 give false.
        return left != 0 || right != 0 || top != 0 || bottom != 0;
    }

    public String toString()
    {
        return "(left " + left + ", right " + right + ", top " + top + ", bottom " + bottom + ")";
    }
}
