/*
 * Builds the after state itself: it deep-clones the cross-tab, moves one summary within the
 * clone's list, and passes the original and the clone to contents, so the given cross-tab is left
 * as it was.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.CrossTabSummaries;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * Moves a summary of a cross-tab of the report to another position.
 */
class MoveCrossTabSummaryAction extends CrossTabAction
{
    MoveCrossTabSummaryAction(ICrossTabObject crossTab, int index, int newIndex)
    {
        ICrossTabObject after = (ICrossTabObject) ((IClone) crossTab).clone(true);
        CrossTabSummaries summaries = after.getCrossTabDefinition().getSummaryFields();
        // remove runs first, so newIndex counts positions in the list without the moved summary:
        // moving index 0 to 2 in [A,B,C,D] gives [B,C,A,D].
        summaries.add(newIndex, summaries.remove(index));
        contents(crossTab, after);
    }
}
