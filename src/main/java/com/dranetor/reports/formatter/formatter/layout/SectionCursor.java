/*
 * Walks one area's sections by their indices in the page contents, either in the given order or
 * sorted by top. The calls go in this order: reset, then setContents, setSectionIndices and
 * setSortByPosition, then start, then a loop of nextSection and advance until nextSection gives
 * null. start needs the contents, because sorting reads each section's location. isContinuation
 * tells whether the current section follows an underlaid one in this walk order.
 */
package com.dranetor.reports.formatter.formatter.layout;

import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the sections of one area of a page, given by their indices in the page's contents. A
 * section that follows an underlaid one continues it: their objects are laid out together.
 */
class SectionCursor
{
    private IFCMObjectContents contents;
    private final List indices = new ArrayList();
    private boolean sortByPosition;
    private int position;

    void reset()
    {
        contents = null;
        indices.clear();
        sortByPosition = false;
        position = 0;
    }

    void setSortByPosition(boolean sortByPosition)
    {
        this.sortByPosition = sortByPosition;
    }

    void setContents(IFCMObjectContents contents)
    {
        this.contents = contents;
    }

    /**
     * The indices are Integers into the contents.
     */
    void setSectionIndices(List sectionIndices)
    {
        indices.clear();
        // The indices are copied, so sorting them in start leaves the caller's list unchanged.
        indices.addAll(sectionIndices);
    }

    /**
     * Goes to the first section; sorted by position, the sections run top to bottom, equal tops
     * in the given order.
     */
    void start()
    {
        position = 0;
        if (sortByPosition)
        {
            // List.sort is stable, so sections with the same top keep the given order.
            indices.sort((a, b) -> Integer.compare(sectionAt(((Integer) a).intValue()).getLocation().y,
                                                   sectionAt(((Integer) b).intValue()).getLocation().y));
        }
    }

    /**
     * The current section, or null past the last one.
     */
    IFCMSection nextSection()
    {
        // Reads without moving on; only advance moves on.
        return position < indices.size() ? sectionAt(((Integer) indices.get(position)).intValue()) : null;
    }

    boolean isContinuation()
    {
        // The first section never continues another. The check looks at the section before it in
        // walk order, so after sorting it follows the sorted order.
        return position > 0 && sectionAt(((Integer) indices.get(position - 1)).intValue()).isUnderlayed();
    }

    void advance()
    {
        position++;
    }

    private IFCMSection sectionAt(int index)
    {
        return (IFCMSection) contents.getContainedObjectByIndex(index);
    }
}
