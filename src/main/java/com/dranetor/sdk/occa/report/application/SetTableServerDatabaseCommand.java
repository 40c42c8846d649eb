/*
 * A database command that gives a table a new connection info; make saves the connection it
 * replaces so that unmake can put it back.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ITable;

/**
 * Moves a table of the report's database to another server and database.
 */
class SetTableServerDatabaseCommand extends DatabaseCommand
{
    private ITable table;
    private IConnectionInfo connectionInfo;
    private IConnectionInfo previous;

    void a(ITable table, IConnectionInfo connectionInfo)
    {
        this.table = table;
        this.connectionInfo = connectionInfo;
    }

    void make()
    {
        // The previous value is saved inside make, so unmake before any make would set the
        // connection to null.
        previous = table.getConnectionInfo();
        table.setConnectionInfo(connectionInfo);
    }

    void unmake()
    {
        table.setConnectionInfo(previous);
    }
}
