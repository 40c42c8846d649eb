package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IGroup;
import java.util.List;

/**
 * Replaces a group of the report's data definition. b, bg and di, which insert, move and remove
 * one, edit the same list.
 */
class aw extends DataDefCommand
{
    void for__2(int index, IGroup item)
    {
        edit(MODIFY, index, -1, item);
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
