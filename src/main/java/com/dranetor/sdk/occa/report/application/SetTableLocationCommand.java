/*
 * A database command that points a table at another table's name and connection. make saves the
 * old name and connection, and unmake puts them back.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ITable;

/**
 * Sets a table of the report's database to the location of another table: its name and connection; the alias stays.
 */
class SetTableLocationCommand extends DatabaseCommand
{
    private ITable table;
    private ITable location;
    private String previousName;
    private IConnectionInfo previousConnection;

    /**
     * Must be called before make, which uses both tables without a check.
     */
    void if__3(ITable table, ITable location)
    {
        this.table = table;
        this.location = location;
    }

    void make()
    {
        // The old values are taken when make runs, not when the command is set up, so each run
        // saves whatever the table holds at that moment.
        previousName = table.getName();
        previousConnection = table.getConnectionInfo();
        table.setName(location.getName());
        table.setConnectionInfo(location.getConnectionInfo());
    }

    void unmake()
    {
        // Only valid after make; before it, both saved values are still null.
        table.setName(previousName);
        table.setConnectionInfo(previousConnection);
    }
}
