package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import java.util.List;

/**
 * Inserts a running total field into the report's data definition.
 */
class n extends DataDefCommand
{
    void a(int index, IRunningTotalField item)
    {
        edit(INSERT, index, -1, item);
    }

    int b()
    {
        return index;
    }

    List list()
    {
        return controller.Z.getRunningTotalFields();
    }
}
