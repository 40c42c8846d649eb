/*
 * Undoable removal of a table join: do__2 stores its index, make saves the join and then removes
 * it, and unmake adds the saved join back at that index, so make must precede unmake.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ITableJoin;

/**
 * Removes a table join from the report's database.
 */
class RemoveTableJoinCommand extends DatabaseCommand
{
    private int index;
    private ITableJoin join;

    void do__2(int index)
    {
        this.index = index;
    }

    void make()
    {
        join = controller.getTableJoin(index);
        controller.removeTableJoinAt(index);
    }

    void unmake()
    {
        controller.getDatabase().getTableJoins().add(index, join);
    }
}
