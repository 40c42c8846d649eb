/*
 * Removes a table by index and can undo it: do__2 stores the index, make keeps the table before
 * removing it, and unmake reinserts that table at the same index.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ITable;

/**
 * Removes a table from the report's database.
 */
class RemoveTableCommand extends DatabaseCommand
{
    private int index;
    private ITable table;

    void do__2(int index)
    {
        this.index = index;
    }

    void make()
    {
        table = controller.getTable(index);
        controller.removeTableAt(index);
    }

    void unmake()
    {
        controller.getDatabase().getTables().add(index, table);
    }
}
