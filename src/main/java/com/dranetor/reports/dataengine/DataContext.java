/*
 * Gives a layout context the totaller cursors it reads totals from, chosen either by a row's
 * settings or by page numbers.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.totaller.TotallerCursor;

/**
 * The data side of a layout context: the totals a report's page shows, for a row's settings or at
 * the bottom of a page.
 */
public interface DataContext
{
    TotallerCursor getTotallerForSettings(ReportSettings settings) throws DataEngineException;

    TotallerCursor getTotallerForPage(int pageN, int verticalPageN, int horizontalPageN)
        throws DataEngineException;
}
