/*
 * Holds every horizontal page that shares one page number, so the page cache can store and look
 * them up as one unit, keyed by horizontal number.
 */
package com.dranetor.reports.formatter.formatter.paginator;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the page cache with one page number: the horizontal pages of that page.
 */
class PageCacheEntry
{
    /**
     * Taken from the page the entry is made with and never changed afterwards.
     */
    private final int pageNumber;
    private final List pages = new ArrayList();

    PageCacheEntry(FormattedPage page)
    {
        this.pageNumber = page.getPageNumber();
        addPage(page);
    }

    int getPageNumber()
    {
        return pageNumber;
    }

    /**
     * Adds a horizontal page, or replaces the one with the same horizontal number.
     */
    void addPage(FormattedPage page)
    {
        // A linear search is used: the list holds at most one page for each horizontal number, so
        // it is only as long as the page's horizontal count.
        for (int i = 0; i < pages.size(); i++)
        {
            if (((FormattedPage) pages.get(i)).getHorizontalPageNumber() == page.getHorizontalPageNumber())
            {
                // Replacing in place keeps each horizontal number unique and keeps the list in the
                // order of first insertion.
                pages.set(i, page);
                return;
            }
        }
        pages.add(page);
    }

    /**
     * @return the horizontal page with the given number, or null
     */
    FormattedPage getPage(int horizontalPageN)
    {
        for (int i = 0; i < pages.size(); i++)
        {
            FormattedPage page = (FormattedPage) pages.get(i);
            if (page.getHorizontalPageNumber() == horizontalPageN)
            {
                return page;
            }
        }
        return null;
    }
}
