package com.dranetor.sdk.occa.report.application;

import java.util.List;

/**
 * Removes a formula field of the report's data definition.
 */
class aa extends DataDefCommand
{
    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
    }

    List list()
    {
        return controller.Z.getFormulaFields();
    }
}
