package com.dranetor.sdk.occa.report.application;

import java.util.List;

/**
 * Removes a group of the report's data definition.
 */
class di extends DataDefCommand
{
    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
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
