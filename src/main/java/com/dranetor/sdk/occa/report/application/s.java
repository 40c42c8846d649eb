package com.dranetor.sdk.occa.report.application;

import java.util.List;

/**
 * Moves a result field of the report's data definition.
 */
class s extends DataDefCommand
{
    void if__3(int from, int to)
    {
        edit(MOVE, from, to, null);
    }

    List list()
    {
        return controller.Z.getResultFields();
    }
}
