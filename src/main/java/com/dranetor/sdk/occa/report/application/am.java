package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IFormulaField;
import java.util.List;

/**
 * Inserts a formula field into the report's data definition.
 */
class am extends DataDefCommand
{
    void a(int index, IFormulaField item)
    {
        edit(INSERT, index, -1, item);
    }

    int b()
    {
        return index;
    }

    List list()
    {
        return controller.Z.getFormulaFields();
    }
}
