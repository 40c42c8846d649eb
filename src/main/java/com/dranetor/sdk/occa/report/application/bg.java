package com.dranetor.sdk.occa.report.application;

import java.util.List;

/**
 * Moves a group of the report's data definition.
 */
class bg extends DataDefCommand
{
    void if__3(int from, int to)
    {
        edit(MOVE, from, to, null);
    }

    List list()
    {
        return controller.Z.getGroups();
    }

    void changed()
    {
        controller.Z.adjustGroupIndex();
    }
}
