/*
 * Applies a new connection in one of two ways, chosen by whether a known connection info was
 * given. With one, its content is overwritten in place and a clone is kept for undo. Without one,
 * each table whose connection matches receives a clone carrying the new user name and password,
 * and the original object is kept per table index. The mode is fixed by the field, so make and
 * unmake always take the same branch.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.Tables;
import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * Changes a connection of the report: a known connection info (one the server listed, or a cached one) takes the content of the new one; without one, every table whose connection matches the new one logs on with its user and password.
 */
class ModifyConnectionInfoCommand extends DatabaseCommand
{
    private IConnectionInfo connectionInfo;
    private IConnectionInfo newConnectionInfo;
    private IConnectionInfo previous;
    private IConnectionInfo[] previousTableConnections;

    void a(IConnectionInfo connectionInfo, IConnectionInfo newConnectionInfo)
    {
        this.connectionInfo = connectionInfo;
        this.newConnectionInfo = newConnectionInfo;
    }

    void make()
    {
        if (connectionInfo != null)
        {
            // A snapshot taken before copying; the object itself is changed in place, so anything
            // that holds it sees the new content, and unmake copies the snapshot back into the
            // same object.
            previous = (IConnectionInfo) ((IClone) connectionInfo).clone(true);
            ((IClone) newConnectionInfo).copyTo(connectionInfo, true);
            return;
        }
        Tables tables = controller.getDatabase().getTables();
        // One slot per table, by index; tables that do not match keep null, and unmake skips them.
        previousTableConnections = new IConnectionInfo[tables.size()];
        for (int i = 0; i < tables.size(); i++)
        {
            ITable table = tables.getTable(i);
            IConnectionInfo tableConnection = table.getConnectionInfo();
            if (newConnectionInfo.isMatch(tableConnection, false))
            {
                // The original object is kept, not a copy, and the table receives a clone, so undo
                // restores the very instance the table had.
                previousTableConnections[i] = tableConnection;
                IConnectionInfo loggedOn = (IConnectionInfo) ((IClone) tableConnection).clone(true);
                loggedOn.setUserName(newConnectionInfo.getUserName());
                loggedOn.setPassword(newConnectionInfo.getPassword());
                // Only the user name and the password change; every other setting of the table's
                // connection stays as it was in the clone.
                table.setConnectionInfo(loggedOn);
            }
        }
    }

    void unmake()
    {
        if (connectionInfo != null)
        {
            ((IClone) previous).copyTo(connectionInfo, true);
            return;
        }
        Tables tables = controller.getDatabase().getTables();
        // Both lengths bound the loop: if tables were removed since make, the missing ones are
        // skipped, and tables added since then are left alone.
        for (int i = 0; i < previousTableConnections.length && i < tables.size(); i++)
        {
            if (previousTableConnections[i] != null)
                tables.getTable(i).setConnectionInfo(previousTableConnections[i]);
        }
    }
}
