/*
 * Owns a communication adapter and the id of the server document it serves. Every request first
 * checks the link through for_. It then sends the id as the task definition, or an empty string
 * for j.a or before any id is known. A successful j.a reply whose result object is a document sets
 * the id. a(boolean) can close that document first; it then frees the adapter and nulls it, after
 * which every request throws. connectDocument runs the callback's create hooks.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.document.IDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.Locale;

/**
 * The remote agent: one link to a report application server through a communication adapter.
 * It sends requests either to no document (j.a) or to the server document it serves, whose id it
 * learns from the server's answer to a request that creates one; the id travels as the request's
 * task definition.
 */
public class q
{
    private ICommunicationAdapter adapter;
    private p callback = null;
    private Locale locale = Locale.getDefault();
    /**
     * Null until a j.a request succeeds with a document, and set back to null on release.
     */
    private String documentID = null;

    public q(ICommunicationAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void a(p callback)
    {
        this.callback = callback;
    }

    public void a(Locale locale)
    {
        this.locale = locale;
        // The locale is kept for the not-linked error message even after release. The adapter gets
        // it only while the link exists.
        if (adapter != null)
            adapter.setLocale(locale);
    }

    /**
     * Releases the link. With closeDocument set, the server document this agent serves is closed
     * first. Repeat calls do nothing.
     */
    public void a(boolean closeDocument)
    {
        if (adapter == null)
            return;
        try
        {
            // The close request carries the document id as its task definition and has no request
            // object.
            if (closeDocument && documentID != null)
                adapter.request(RequestID.closeDocument, 0, documentID, null, null);
        }
        catch (ReportSDKException e)
        {
            // the link is released whether or not the server could close its document
        }
        finally
        {
            // These steps are in finally, so the adapter is freed and nulled even if the close
            // request throws.
            documentID = null;
            adapter.free();
            adapter = null;
        }
    }

    public ResultInfo a(int requestID, int mode, IXMLSerializable requestObject, j target)
        throws ReportSDKException
    {
        // Throws before the adapter is used, because the adapter is null after release.
        for_();
        // For example, a j.try_ request sent before any document exists carries an empty task
        // definition. After a create reply, it carries that document's id.
        String taskDef = target == j.a || documentID == null ? "" : documentID;
        ResultInfo info = adapter.request(requestID, mode, taskDef, null, requestObject);
        // A null reply, a failed reply, or a result object that is not a document leaves the
        // stored id unchanged. A later j.a that fails therefore keeps the earlier document.
        if (target == j.a && info != null && !ResultCode.FAILED(info.getResultCode())
            && info.getResultObj() instanceof IDocument)
            documentID = ((IDocument)info.getResultObj()).getRemoteID();
        return info;
    }

    /**
     * Throws unless the agent is linked to a server.
     */
    public void for_() throws ReportSDKException
    {
        if (adapter == null)
            ReportSDKServerException.throwReportSDKServerException(-2147217387,
                SDKResourceManager.getString("Error_RemoteAgentNotSet", locale));
    }

    /**
     * Has the client document set up its server document through the callback.
     */
    public void connectDocument(boolean reconnect) throws ReportSDKException
    {
        for_();
        // Without a callback, this call only checks the link.
        if (callback == null)
            return;
        callback.preCreateServerAgent(reconnect);
        callback.initServerAgent(reconnect);
        callback.postCreateServerAgent(reconnect);
    }

    /**
     * The adapter of this agent's link, null once released.
     */
    public ICommunicationAdapter if_()
    {
        return adapter;
    }
}
