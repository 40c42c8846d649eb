/*
 * make inserts a copy of the join at the requested index and keeps the index the controller
 * returns; unmake removes the join at that index, so it expects make to have run.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ITableJoin;

/**
 * Adds a copy of a table join to the report's database.
 */
class AddTableJoinCommand extends DatabaseCommand
{
    private int index;
    private ITableJoin join;

    void a(int index, ITableJoin join)
    {
        this.index = index;
        this.join = join;
    }

    void make()
    {
        index = controller.insertTableJoinCopy(index, join);
    }

    void unmake()
    {
        controller.removeTableJoinAt(index);
    }
}
