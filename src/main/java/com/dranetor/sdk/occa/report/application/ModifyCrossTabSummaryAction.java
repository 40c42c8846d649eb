/*
 * The caller builds the after state with the summary already replaced; only the before and after
 * cross-tabs are passed to contents.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabSummary;

/**
 * Replaces a summary of a cross-tab of the report.
 */
class ModifyCrossTabSummaryAction extends CrossTabAction
{
    ModifyCrossTabSummaryAction(ICrossTabObject before, ICrossTabObject after, ICrossTabSummary summary, int index)
    {
        contents(before, after);
    }
}
