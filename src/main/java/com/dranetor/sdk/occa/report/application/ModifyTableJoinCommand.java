/*
 * for__2 stores the index and the new join. make takes a deep clone of the join at that index
 * before overwriting it, and unmake puts that clone back.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ITableJoin;
import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * Changes a table join of the report's database.
 */
class ModifyTableJoinCommand extends DatabaseCommand
{
    private int index;
    private ITableJoin join;
    private ITableJoin previous;

    void for__2(int index, ITableJoin join)
    {
        this.index = index;
        this.join = join;
    }

    void make()
    {
        // The clone is taken on every make, before the set, so it holds the join as it was just
        // before this change; unmake needs a prior make or previous is null.
        previous = (ITableJoin) ((IClone) controller.getTableJoin(index)).clone(true);
        controller.setTableJoinAt(index, join);
    }

    void unmake()
    {
        controller.setTableJoinAt(index, previous);
    }
}
