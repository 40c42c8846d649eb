package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IGroup;
import java.util.List;

/**
 * Inserts a group into the report's data definition.
 */
class b extends DataDefCommand
{
    void a(int index, IGroup item)
    {
        edit(INSERT, index, -1, item);
    }

    int b()
    {
        return index;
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
