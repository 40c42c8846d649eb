/*
 * Records the removal of a cross-tab summary as the cross-tab's before and after states, passed to
 * contents.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.ICrossTabObject;

/**
 * Removes a summary from a cross-tab of the report.
 */
class RemoveCrossTabSummaryAction extends CrossTabAction
{
    RemoveCrossTabSummaryAction(ICrossTabObject before, ICrossTabObject after, int index)
    {
        contents(before, after);
    }
}
