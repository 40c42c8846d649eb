/*
 * Carries everything one layout step needs to place an object or section, fixed once built.
 * LabelMetrics has the layout context build one for each report object it places, and the object's
 * formatter then reads the fields directly. Only the two getters derive anything: the width as
 * given, and the height less the spacing.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formatter.formatter.PaginationStrategy;

import java.util.List;

/**
 * The state one object or section is laid out in, as the layout context's create*ObjectLayout
 * methods build it: the space available, whether it is placed at the bottom, its minimum placement
 * and height, the states of the next page and of the current one, whether a hard page break comes
 * before it, whether it can be split, the spacing before it, its data, whether it is laid out only
 * once, and whether it is laid out vertically.
 */
public class FormatState
{
    public final PaginationStrategy paginationStrategy;
    public final TwipSize size;
    public final boolean bottom;
    public final int minPlacement;
    public final int minHeight;
    public final ChildFormat nextState;
    public final ChildFormat currentState;
    public final boolean startsNewPage;
    public final boolean splitable;
    public final int spacing;
    /**
     * The list passed in is kept as it is, not copied; the reference is final, but the list itself
     * can still change.
     */
    public final List data;
    public final boolean einmalig;
    public final boolean vertical;

    public FormatState(PaginationStrategy paginationStrategy, TwipSize size, boolean bottom,
                       int minPlacement, int minHeight, ChildFormat nextState,
                       ChildFormat currentState, boolean startsNewPage, boolean splitable,
                       int spacing, List data, boolean einmalig, boolean vertical)
    {
        this.paginationStrategy = paginationStrategy;
        this.size = size;
        this.bottom = bottom;
        this.minPlacement = minPlacement;
        this.minHeight = minHeight;
        this.nextState = nextState;
        this.currentState = currentState;
        this.startsNewPage = startsNewPage;
        this.splitable = splitable;
        this.spacing = spacing;
        this.data = data;
        this.einmalig = einmalig;
        this.vertical = vertical;
    }

    public int getAvailableWidth()
    {
        return size.getWidth();
    }

    /**
     * The height left for the object: the space, less the spacing before it.
     */
    public int getAvailableHeight()
    {
        // For a size 2000 twips high and a spacing of 120, 1880 is left. A spacing larger than the
        // height gives a negative result, which is not clamped.
        return size.getHeight() - spacing;
    }
}
