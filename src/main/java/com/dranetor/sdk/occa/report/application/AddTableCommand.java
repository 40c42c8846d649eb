/*
 * make inserts a copy of the table at the index and keeps the index the controller returns, which
 * unmake then removes; unmake therefore expects make to have run.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ITable;

/**
 * Adds a copy of a table to the report's database.
 */
class AddTableCommand extends DatabaseCommand
{
    private int index;
    private ITable table;

    void a(int index, ITable table)
    {
        this.index = index;
        this.table = table;
    }

    void make()
    {
        index = controller.insertTableCopy(index, table);
    }

    void unmake()
    {
        controller.removeTableAt(index);
    }
}
