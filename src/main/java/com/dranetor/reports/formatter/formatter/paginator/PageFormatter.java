package com.dranetor.reports.formatter.formatter.paginator;

import com.dranetor.reports.formatter.formatter.FormatterException;

/**
 * Gives the formatted pages of a report one at a time, by page number (from 1).
 */
public interface PageFormatter
{
    /**
     * Formats as far as the page and makes it the current page.
     *
     * @return the number of the page reached: the page asked for, or the last page when the report
     *     has fewer pages
     */
    int moveToPage(int pageN) throws FormatterException;

    /**
     * @return the current page, or null before the first moveToPage
     */
    FormattedPage getCurrentPage() throws FormatterException;
}
