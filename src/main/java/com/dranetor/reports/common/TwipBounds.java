/*
 * Plain holder of two final twip positions; nothing checks how contentTop relates to top.
 */
package com.dranetor.reports.common;

/**
 * The vertical placement of a formatted object, in twips: the top of its outer frame and the top
 * of its content inside the frame's border and padding.
 */
public final class TwipBounds
{
    public final int top;
    public final int contentTop;

    public TwipBounds(int top, int contentTop)
    {
        this.top = top;
        this.contentTop = contentTop;
    }
}
