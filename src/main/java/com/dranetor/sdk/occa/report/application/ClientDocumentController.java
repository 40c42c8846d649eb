/*
 * Gives each controller access to its document, which is set once through a(IReportClientDocument)
 * and then used for the agent, undo manager, locale and open state. The request processor is
 * cached and rebuilt whenever the document's agent changes. Commands run through
 * a(DocumentCommand, boolean), which hands the command the processor, the refresh flag and the
 * undo manager, then marks the document modified. inOneUndoStep groups several such commands into
 * one undo unit.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.ObjectState;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.proxy.remoteagent.af;
import com.dranetor.proxy.remoteagent.j;
import com.dranetor.proxy.remoteagent.q;
import com.dranetor.proxy.remoteagent.r;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.undomanager.IUndoManager;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.Locale;
import java.util.Vector;

/**
 * Base of the controllers of a report client document: the document they belong to, the request
 * processor through which they reach its server document, its undo manager and locale, the check
 * that the document is open, and the controller's event listeners.
 */
abstract class ClientDocumentController
{
    /**
     * Null until a(IReportClientDocument) runs, and every other method needs it set.
     */
    private ClientDocument document = null;
    private af processor = null;
    private final Vector listeners = new Vector();

    /**
     * Binds the controller to its document.
     */
    void a(IReportClientDocument document)
    {
        this.document = (ClientDocument) document;
    }

    IReportClientDocument d()
    {
        return (IReportClientDocument) document;
    }

    /**
     * The request processor over the document's current agent.
     */
    af if__2()
    {
        q agent = document.getAgent();
        // Agents are compared by identity, so a different agent object always gets a new processor
        // and the old one is dropped.
        if (processor == null || processor.case_() != agent)
        {
            processor = new af(agent);
        }
        return processor;
    }

    IUndoManager c()
    {
        return document.getUndoManager();
    }

    Locale for_()
    {
        try
        {
            return document.getLocale();
        }
        catch (ReportSDKException e)
        {
            // Falls back to the JVM's default locale when the document cannot give one.
            return Locale.getDefault();
        }
    }

    Vector byte_()
    {
        return listeners;
    }

    /**
     * Throws the SDK's error unless the document is open.
     */
    void try_() throws ReportSDKException
    {
        ObjectState state = document.getObjectState();
        // Entering and at once leaving the state is what performs the check; nothing runs in
        // between.
        state.enter();
        state.leave();
    }

    void a() throws ReportSDKException
    {
        try_();
    }

    void int_() throws ReportSDKException
    {
        try_();
    }

    /**
     * Runs a command of this controller through the document's processor and records it for undo;
     * refreshData says whether the change alters the records the report reads. The document is then
     * modified.
     */
    void a(DocumentCommand command, boolean refreshData) throws ReportSDKException
    {
        command.a(if__2());
        command.a(refreshData);
        command.a(c());
        // The document is marked modified only if the three calls before return without throwing.
        document.setModified(true);
    }

    /**
     * An edit made of several commands.
     */
    interface Edit<T>
    {
        T run() throws ReportSDKException;
    }

    /**
     * Runs the commands of an edit as one undo step, as DatabaseController.removeTable does; when
     * the edit fails, none is recorded.
     */
    <T> T inOneUndoStep(Edit<T> edit) throws ReportSDKException
    {
        IUndoManager undoManager = c();
        boolean success = false;
        undoManager.beginUndoUnit(null);
        try
        {
            T result = edit.run();
            // success becomes true only after run returns, so an exception ends the undo unit with
            // false.
            success = true;
            return result;
        }
        finally
        {
            undoManager.endUndoUnit(success);
        }
    }

    /**
     * Sends a request to the document's server document; a failed answer throws.
     */
    ResultInfo a(int requestID, int mode, IXMLSerializable requestObject) throws ReportSDKException
    {
        af requestProcessor = if__2();
        requestProcessor.for_();
        ResultInfo info = requestProcessor.a(requestID, mode, requestObject, j.try_);
        r.a(info, for_());
        return info;
    }
}
