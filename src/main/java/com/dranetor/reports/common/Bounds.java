/*
 * A value type for rectangles. Every constructor funnels into the four-edge one, which also builds
 * the origin point. equals and hashCode use the four edges, so rectangles with equal edges are
 * equal and hash alike.
 */
package com.dranetor.reports.common;

/**
 * An immutable rectangle in twips, given by its left, top, right and bottom edges. The right and
 * bottom edges lie just outside it, so the width is right - left. Methods that change the
 * rectangle return a new one.
 */
public final class Bounds
{
    /** The top-left corner. */
    public final TwipPoint origin;
    /**
     * top can be read directly as well as through getTop; origin repeats left and top as a point.
     */
    public final int top;
    private final int left;
    private final int right;
    private final int bottom;

    public Bounds(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // Built once here, so getTopLeft returns the same point on every call.
        this.origin = new TwipPoint(left, top);
    }

    /**
     * Creates the rectangle from its top-left to its bottom-right corner.
     */
    public Bounds(TwipPoint topLeft, TwipPoint bottomRight)
    {
        this(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
    }

    /**
     * Creates the rectangle of the given size whose top-left corner is at the given point.
     */
    public Bounds(TwipPoint topLeft, TwipSize size)
    {
        // For example, corner (100, 200) with size (50, 30) gives (100, 200, 150, 230).
        this(topLeft.x, topLeft.y, topLeft.x + size.cx, topLeft.y + size.cy);
    }

    public int getLeft()
    {
        return left;
    }

    public int getTop()
    {
        return top;
    }

    public int getRight()
    {
        return right;
    }

    public int getBottom()
    {
        return bottom;
    }

    public int getWidth()
    {
        // The edges are not checked, so a rectangle with right less than left has a negative
        // width.
        return right - left;
    }

    public int getHeight()
    {
        return bottom - top;
    }

    public TwipPoint getTopLeft()
    {
        return origin;
    }

    /**
     * Returns this rectangle moved by dx across and dy down.
     */
    public Bounds translate(int dx, int dy)
    {
        // For example, (0, 0, 100, 50) moved by (10, 20) becomes (10, 20, 110, 70).
        return new Bounds(left + dx, top + dy, right + dx, bottom + dy);
    }

    /**
     * Returns this rectangle with the same top-left corner, widened by dx and heightened by dy;
     * negative amounts shrink it.
     */
    public Bounds grow(int dx, int dy)
    {
        // Only right and bottom move: (0, 0, 100, 50) grown by (20, -10) becomes (0, 0, 120, 40).
        return new Bounds(left, top, right + dx, bottom + dy);
    }

    /**
     * Returns this rectangle with each edge moved back (left or up) by the margin of its side:
     * (1500, 0, 2500, 300) adjusted by left and right margins of 1000 gives (500, 0, 1500, 300).
     */
    public Bounds adjustBy(PageMargins margins)
    {
        return new Bounds(left - margins.getLeft(), top - margins.getTop(),
            right - margins.getRight(), bottom - margins.getBottom());
    }

    public boolean equals(Object other)
    {
        // Also false for null, because instanceof fails on null.
        if (!(other instanceof Bounds))
        {
            return false;
        }
        Bounds bounds = (Bounds) other;
        return left == bounds.left && top == bounds.top && right == bounds.right
            && bottom == bounds.bottom;
    }

    public int hashCode()
    {
        // Mixes the same four fields that equals compares, with 31 as the multiplier, so equal
        // rectangles always have equal hashes.
        return ((31 * left + top) * 31 + right) * 31 + bottom;
    }

    public String toString()
    {
        return "(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
