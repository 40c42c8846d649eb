package com.dranetor.sdk.occa.report.application;

import java.util.List;

/**
 * Removes a result field of the report's data definition.
 */
class c8 extends DataDefCommand
{
    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
    }

    List list()
    {
        return controller.Z.getResultFields();
    }
}
