/*
 * Runs a database edit in two steps: the subclass changes the local database in make() or
 * unmake(), then the whole database as it now stands goes to the server as one modifyDatabase
 * request, in the controller's locale. setController must come before perform or undoIt, since
 * both read the controller.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Base of the commands that edit the report's database (tables, links, joins, connections): make()
 * edits the local copy and unmake() reverses it; after either, the server document gets the
 * database as it now is.
 */
abstract class DatabaseCommand extends DocumentCommand
{
    DatabaseController controller;

    void setController(DatabaseController controller)
    {
        this.controller = controller;
    }

    abstract void make() throws ReportSDKException;

    abstract void unmake() throws ReportSDKException;

    void perform() throws ReportSDKException
    {
        make();
        // The whole database is sent, not just the change, so the server copy ends up matching the
        // local one; if make() throws, nothing is sent.
        send(RequestID.modifyDatabase, (IXMLSerializable) controller.getDatabase(), controller.for_());
    }

    void undoIt() throws ReportSDKException
    {
        unmake();
        send(RequestID.modifyDatabase, (IXMLSerializable) controller.getDatabase(), controller.for_());
    }
}
