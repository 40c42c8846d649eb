/*
 * Declares getters and setters for the row and column groupings. The summaries can only be read
 * here and changed through the returned list.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.GridConditions;

/**
 * The row and column groupings of a cross-tab and the summaries in its
 * cells.
 */
public interface ICrossTabDefinition
{
    GridConditions getRowGroups();
    void setRowGroups(GridConditions rowGroups);
    GridConditions getColumnGroups();
    void setColumnGroups(GridConditions columnGroups);
    CrossTabSummaries getSummaryFields();
}
