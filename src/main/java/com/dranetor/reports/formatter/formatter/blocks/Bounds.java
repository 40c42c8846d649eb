package com.dranetor.reports.formatter.formatter.blocks;

import com.dranetor.reports.common.debug.Assertions;

/**
 * Represents a rectangular area in terms of the boundaries of the
 * rectangle (left, top, right, bottom).
 */
public class Bounds {
    
    // The boundaries of the rectangle; width and height are derived from them.

    int left;
    int top;
    int right;
    int bottom;
    /**
     * Only the constructors, the setters, copyFrom and reset change this flag; offset, inset,
     * unionWith and swapDimensions leave it alone. So new Bounds(0,0,0,0) is not empty, while new
     * Bounds() is.
     */
    boolean empty;
    
    /** 
     * Creates an empty Bounds with all boundaries set to zero.
     */
    public Bounds() {
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
        this.empty = true;
    }

    /**
     * Creates a Bounds with the specified boundaries.
     */
    public Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.empty = false;
    }

    /**
     * Copy Constructor for Bounds.
     */
    public Bounds(Bounds bounds) {
        this.left = bounds.left;
        this.top = bounds.top;
        this.right = bounds.right;
        this.bottom = bounds.bottom;
        this.empty = bounds.empty;
    }

    /**
     * Returns the left boundary of this Bounds.
     */
    public final int getLeft() {
        return left;
    }

    /**
     * Returns the top boundary of this Bounds.
     */
    public final int getTop() {
        return top;
    }

    /**
     * Returns the right boundary of this Bounds.
     */
    public final int getRight() {
        return right;
    }

    /**
     * Returns the bottom boundary of this Bounds.
     */
    public final int getBottom() {
        return bottom;
    }

    /**
     * Returns the width of this Bounds (right - left).
     */
    public final int getWidth() {
        // Not checked against left: left 10 and right 4 give -6.
        return (this.right - this.left);
    }

    /**
     * Returns the height of this Bounds (bottom - top).
     */
    public final int getHeight() {
        return (this.bottom - this.top);
    }

    /**
     * Sets the left boundary of this Bounds and marks it as not empty.
     */
    public final void setLeft(int value) {
        this.left = value;
        this.empty = false;
    }

    /**
     * Sets the right boundary of this Bounds and marks it as not empty.
     */
    public final void setRight(int value) {
        this.right = value;
        this.empty = false;
    }

    /**
     * Sets the top boundary of this Bounds and marks it as not empty.
     */
    public final void setTop(int value) {
        this.top = value;
        this.empty = false;
    }

    /**
     * Sets the bottom boundary of this Bounds and marks it as not empty.
     */
    public final void setBottom(int value) {
        this.bottom = value;
        this.empty = false;
    }

    /**
     * Offsets this Bounds by the specified horizontal and vertical amounts.
     */
    public void offset(int horizontalAmount, int verticalAmount) {
        this.left += horizontalAmount;
        this.right += horizontalAmount;
        this.top += verticalAmount;
        this.bottom += verticalAmount;
    }

    /**
     * Shrinks this Bounds by the specified amount on each side.
     */
    public void inset(int leftAmount, int topAmount, int rightAmount, int bottomAmount) {
        // Positive amounts shrink and negative ones grow. Left 0 and right 100 inset by 10 on each
        // side give 10 to 90.
        this.left += leftAmount;
        this.right -= rightAmount;

        this.top += topAmount;
        this.bottom -= bottomAmount;
    }

    /**
     * Initializes this Bounds using the definition from the given Bounds.
     */
    public void copyFrom(Bounds bounds) {
        // A null argument asserts and leaves this Bounds unchanged.
        if (null == bounds) {
            Assertions.check(false, "Null Pointer passed into method");
        } 
        else {
            this.left = bounds.left;
            this.top = bounds.top;
            this.right = bounds.right;
            this.bottom = bounds.bottom;
            this.empty = bounds.empty;
        }
    }


    /**
     * Reinitializes this Bounds with zeros and marks it as empty.
     */
    public void reset() {
        this.bottom = 0;
        this.top = 0;
        this.right = 0;
        this.left = 0;
        this.empty = true;
    }

    /**
     * Returns true if this Bounds is empty.
     */
    public final boolean isEmpty() {
        return this.empty;
    }

    /**
     * Calculates a Bounds using the union operation between this Bounds and the 
     * given Bounds. Results are stored in this Bounds.
     */
    public void unionWith(Bounds bounds) {
        // If the source Bounds is NULL then do nothing...
        if (null == bounds) {
            // A null argument leaves this Bounds unchanged. The empty flags are not consulted: an
            // empty Bounds unioned with (10,10,20,20) becomes (0,0,20,20) and stays marked empty.
            return;
        }

        // Check the individual dimensions of each Bounds
        if (bounds.top < this.top) {
            this.top = bounds.top;
        }

        if (bounds.left < this.left) {
            this.left = bounds.left;
        }

        if (bounds.right > this.right) {
            this.right = bounds.right;
        }

        if (bounds.bottom > this.bottom) {
            this.bottom = bounds.bottom;
        }
    }

    
    /**
     * Swaps the width and height, keeping the left and top boundaries.
     */
    public void swapDimensions() {
        // Left 5, top 10, right 25, bottom 40 (width 20, height 30) become right 35 and bottom 30.
        int width = this.right - this.left;
        int height = this.bottom - this.top;
        this.right = this.left + height;
        this.bottom = this.top + width;
    }
}
