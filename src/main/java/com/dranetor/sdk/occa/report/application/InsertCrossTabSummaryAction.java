/*
 * Builds the after state itself: the summary is added to a copy of the given cross-tab, and the
 * original and the copy go to contents as before and after.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabSummary;
import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * Inserts a summary into a cross-tab of the report.
 */
class InsertCrossTabSummaryAction extends CrossTabAction
{
    InsertCrossTabSummaryAction(ICrossTabObject crossTab, ICrossTabSummary summary, int index)
    {
        // The summary goes into a clone made with clone(true), so the cross-tab passed in can
        // stand as the before state.
        ICrossTabObject after = (ICrossTabObject) ((IClone) crossTab).clone(true);
        // The index is the summary's new position, e.g. 0 puts it ahead of every existing summary.
        after.getCrossTabDefinition().getSummaryFields().add(index, summary);
        contents(crossTab, after);
    }
}
