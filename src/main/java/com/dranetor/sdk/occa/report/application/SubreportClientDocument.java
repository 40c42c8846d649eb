/*
 * A client document for one named subreport. It keeps its own report document and on-demand flag
 * but takes the agent, object state, undo manager and locale from the parent document, so work in
 * the subreport shares the parent's server link and undo history.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.ObjectState;
import com.dranetor.proxy.remoteagent.q;
import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.undomanager.IUndoManager;

import java.util.Locale;

/**
 * A subreport of a report client document: its own copy of the subreport and controllers over it,
 * sharing the main document's link to the server, its state, undo manager and locale.
 */
public class SubreportClientDocument extends ReportClientDocument implements ISubreportClientDocument
{
    private final ReportClientDocument parent;
    private final String name;
    private final ReportDocument subreport;
    /**
     * Starts false and belongs to this subreport alone; only its getter and setter touch it.
     */
    private boolean enableOnDemand = false;

    SubreportClientDocument(ReportClientDocument parent, String name, ReportDocument subreport)
    {
        this.parent = parent;
        this.name = name;
        this.subreport = subreport;
    }

    ReportDocument getReportDocument()
    {
        // Returns the subreport given at construction rather than anything the parent holds.
        return subreport;
    }

    q getAgent()
    {
        // The four delegations below read the parent on every call, so a change to the parent's
        // state shows here at once.
        return parent.getAgent();
    }

    ObjectState getObjectState()
    {
        return parent.getObjectState();
    }

    public IUndoManager getUndoManager()
    {
        return parent.getUndoManager();
    }

    public Locale getLocale() throws ReportSDKException
    {
        return parent.getLocale();
    }

    public String getName()
    {
        // The name given by the parent document when this subreport document was built.
        return name;
    }

    public boolean getEnableOnDemand()
    {
        return enableOnDemand;
    }

    public void setEnableOnDemand(boolean enableOnDemand)
    {
        this.enableOnDemand = enableOnDemand;
    }
}
