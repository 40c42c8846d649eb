/*
 * Listens to a client document on behalf of a rowset controller. for_ first hands the document to
 * the controller and then registers this listener. The two do_ overloads unregister it, and of all
 * the document events, only the close is acted on.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * Joins a data controller (int_) to the document it serves: attached, the controller sends its
 * requests through the document's agent; when the document closes, the rowsets it read are
 * dropped.
 */
class RowsetControllerDocumentListener implements IClientDocumentEventListener
{
    /**
     * Must be set before for_ runs, because for_ calls it without a check; onClosed tolerates
     * null.
     */
    RowsetController int_ = null;

    void for_(IReportClientDocument document)
    {
        this.int_.a(document);
        ((ClientDocument) document).addClientDocumentEventListener(this);
    }

    void do_(ReportClientDocument document)
    {
        // The two overloads do the same thing for the two document types.
        document.removeClientDocumentEventListener(this);
    }

    void do_(SubreportClientDocument document)
    {
        document.removeClientDocumentEventListener(this);
    }

    public boolean preClosing(ClientDocumentEvent e)
    {
        return false;
    }

    public void onClosing(ClientDocumentEvent e)
    {
    }

    public void onClosed(ClientDocumentEvent e)
    {
        // The null check lets a listener that was never wired with a controller receive a close
        // without failing.
        if (this.int_ != null)
            this.int_.resetCache();
    }

    public boolean preSaving(ClientDocumentEvent e)
    {
        return false;
    }

    public void onSaving(ClientDocumentEvent e)
    {
    }

    public void onSaved(ClientDocumentEvent e)
    {
    }

    public void onPropertyChanging(ClientDocumentEvent e)
    {
    }

    public void onPropertyChanged(ClientDocumentEvent e)
    {
    }
}
