package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.definition.ICrossTabObject;

/**
 * Pivots a cross-tab of the report: its rows become its columns and its columns its rows.
 */
class a2 extends CrossTabAction
{
    a2(ICrossTabObject before, ICrossTabObject after)
    {
        contents(before, after);
    }
}
