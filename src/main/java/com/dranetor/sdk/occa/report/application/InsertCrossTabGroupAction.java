/*
 * Builds the action from a before and an after cross-tab that the caller prepares; only these two
 * are passed to contents.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IGridCondition;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;

/**
 * Inserts a row or column group into a cross-tab of the report.
 */
class InsertCrossTabGroupAction extends CrossTabAction
{
    InsertCrossTabGroupAction(ICrossTabObject before, ICrossTabObject after, boolean row, IGridCondition condition, int index)
    {
        contents(before, after);
    }
}
