package com.dranetor.sdk.occa.report.application;

import java.util.List;

/**
 * Moves a group or record sort of the report's data definition.
 */
class c4 extends DataDefCommand
{
    /** true for the group sorts, false for the record sorts. */
    private final boolean groupSorts;

    c4(boolean groupSorts)
    {
        this.groupSorts = groupSorts;
    }

    void if__3(int from, int to)
    {
        edit(MOVE, from, to, null);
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
