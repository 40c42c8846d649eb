/*
 * Extends TotallerSource with a view of the totaller as levels 0 to getLevelCount() - 1, each with
 * a LevelLayout over the rows. Cursors are found by level and row or by a settings path, and
 * summaries are evaluated over a span of rows.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.totaller.TotallerCursor;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.TotallerSource;

/**
 * A totaller seen as a layout of levels, each a row of nodes over the rows; row cursors walk it.
 */
interface CursorContainer extends TotallerSource
{
    int getLevelCount();

    LevelLayout getLayout(int level);

    /**
     * The cursor of the node of the level that holds the row; null where there is none.
     */
    TotallerCursor getCursorAt(int level, int row);

    TotallerCursor getCursor(ReportSettings path);

    CursorContainer getEvaluator();

    /**
     * The value of the summary over the span's rows.
     */
    Value evaluate(Span span, ChartItemRef summary) throws TotallerException;
}
