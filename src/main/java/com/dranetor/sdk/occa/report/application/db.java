package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ITable;

/**
 * Gives a table of the report's database another connection, as a log on does.
 */
class db extends DatabaseCommand
{
    private ITable table;
    private IConnectionInfo connectionInfo;
    private IConnectionInfo previous;

    void if__3(ITable table, IConnectionInfo connectionInfo)
    {
        this.table = table;
        this.connectionInfo = connectionInfo;
    }

    void make()
    {
        previous = table.getConnectionInfo();
        table.setConnectionInfo(connectionInfo);
    }

    void unmake()
    {
        table.setConnectionInfo(previous);
    }
}
