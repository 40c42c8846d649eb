package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ISort;
import java.util.List;

/**
 * Inserts a group or record sort into the report's data definition.
 */
class bh extends DataDefCommand
{
    /** true for the group sorts, false for the record sorts. */
    private final boolean groupSorts;

    bh(boolean groupSorts)
    {
        this.groupSorts = groupSorts;
    }

    void a(int index, ISort item)
    {
        edit(INSERT, index, -1, item);
    }

    int b()
    {
        return index;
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
