package com.dranetor.sdk.occa.report.application;

import java.util.List;

/**
 * Removes a group or record sort of the report's data definition.
 */
class b1 extends DataDefCommand
{
    /** true for the group sorts, false for the record sorts. */
    private final boolean groupSorts;

    b1(boolean groupSorts)
    {
        this.groupSorts = groupSorts;
    }

    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
    }

    List list()
    {
        return groupSorts ? controller.Z.getGroupSorts() : controller.Z.getRecordSorts();
    }

    void changed()
    {
        controller.Z.rebuildSortCollection();
    }
}
