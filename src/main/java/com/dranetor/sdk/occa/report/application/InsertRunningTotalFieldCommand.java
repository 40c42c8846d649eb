/*
 * Records a running total insert; ListEditCommand's perform adds it when the command runs.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IRunningTotalField;

/**
 * Inserts a running total field into the report's data definition.
 */
class InsertRunningTotalFieldCommand extends ModifyRunningTotalFieldCommand
{
    void a(int index, IRunningTotalField item)
    {
        edit(INSERT, index, -1, item);
    }
}
