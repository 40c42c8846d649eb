package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IRunningTotalField;

/**
 * Inserts a running total field into the report's data definition.
 */
class n extends b8
{
    void a(int index, IRunningTotalField item)
    {
        edit(INSERT, index, -1, item);
    }
}
