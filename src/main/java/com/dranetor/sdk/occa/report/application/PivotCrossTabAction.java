/*
 * The caller builds both states; the action passes only the cross-tab before and after the pivot
 * to contents.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.ICrossTabObject;

/**
 * Pivots a cross-tab of the report: its rows become its columns and its columns its rows.
 */
class PivotCrossTabAction extends CrossTabAction
{
    PivotCrossTabAction(ICrossTabObject before, ICrossTabObject after)
    {
        contents(before, after);
    }
}
