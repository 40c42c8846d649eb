/*
 * Adds only an if__3 entry point that forwards the table and its new connection to the inherited
 * a, so perform and undo behave as in SetTableServerDatabaseCommand.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ITable;

/**
 * Gives a table of the report's database another connection, as a log on does; the change is the
 * one SetTableServerDatabaseCommand makes.
 */
class ModifyTableConnectionInfoCommand extends SetTableServerDatabaseCommand
{
    void if__3(ITable table, IConnectionInfo connectionInfo)
    {
        a(table, connectionInfo);
    }
}
