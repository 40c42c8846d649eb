/*
 * Command base on which undo and redo rest. Running a command calls perform() before it is
 * recorded, so a change that throws never reaches the undo manager. Every request a command sends
 * goes through the processor set by a(af), with the refresh choice from a(boolean) as its mode.
 * The processor must be set before the command runs.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.proxy.remoteagent.af;
import com.dranetor.proxy.remoteagent.j;
import com.dranetor.proxy.remoteagent.r;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.undomanager.IUndoManager;
import com.dranetor.undomanager.IUndoUnit;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.Locale;

/**
 * Base of the editing commands of a report document. A controller gives a command the document's
 * request processor (a(af)), says whether the change alters the records the report reads
 * (a(boolean): its requests then go with mode 1, asking the server to refresh the data), and runs
 * it with a(IUndoManager): perform() makes the change, and the command is then recorded for undo.
 * Undo calls undoIt(); redo performs again.
 */
abstract class DocumentCommand implements IUndoUnit
{
    private af processor = null;
    private boolean refreshData = false;

    /**
     * Must be set before perform or undoIt runs, since send calls the processor, and a null one
     * throws NullPointerException.
     */
    void a(af processor)
    {
        this.processor = processor;
    }

    void a(boolean refreshData)
    {
        this.refreshData = refreshData;
    }

    void a(IUndoManager undoManager) throws ReportSDKException
    {
        // Runs before the unit is recorded: if perform throws, the exception leaves here and the
        // manager never holds the half-done command.
        perform();
        // With no undo manager the change is still made, only not recorded.
        if (undoManager != null)
            undoManager.addUndoUnit(this);
    }

    public void undo() throws ReportSDKException
    {
        undoIt();
    }

    public void redo() throws ReportSDKException
    {
        perform();
    }

    abstract void perform() throws ReportSDKException;

    abstract void undoIt() throws ReportSDKException;

    /**
     * Sends one request of this command to the document's server, failing on a failed answer.
     */
    ResultInfo send(int requestID, IXMLSerializable requestObject, Locale locale) throws ReportSDKException
    {
        processor.for_();
        // Mode follows the refresh flag: a command flagged through a(true) sends 1, otherwise 0.
        ResultInfo info = processor.a(requestID, refreshData ? 1 : 0, requestObject, j.try_);
        r.a(info, locale);
        return info;
    }
}
