/*
 * Holds the state of one paged search: the request that was sent, its type code and the rowset
 * gathered so far. The rowset controller reads and writes this state through the short accessors
 * while it loads batches. do_ hands the loader back to the controller to fetch more, and a() wraps
 * the loader in a cursor.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.proxy.remoteagent.RowsetRequest;
import com.dranetor.sdk.occa.report.data.IRowset;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Loads the records of a search batch by batch: the request, its type and the rowset gathered so
 * far. The rowset controller fetches the next batches into it.
 */
class SearchRecordsLoader
{
    private final RowsetController rowsetController;
    private RowsetRequest request = null;
    /**
     * Stays 0 until a(int) sets it; this class only stores the value and does not read it.
     */
    private int requestType = 0;
    /**
     * Null until the controller stores a rowset through a(IRowset).
     */
    private IRowset rowset = null;

    SearchRecordsLoader(RowsetController rowsetController)
    {
        this.rowsetController = rowsetController;
    }

    /**
     * A cursor over the records of the search; it fetches the first batch.
     */
    SearchResultCursor a()
    {
        // Each call builds a new cursor over this same loader, so all of its cursors share one
        // rowset and one request.
        return new SearchResultCursor(this);
    }

    /**
     * Fetches the next batches; false once no more records follow.
     */
    boolean do_() throws ReportSDKException
    {
        // The controller does the fetching and updates this loader's fields; the loader only
        // passes itself along.
        return this.rowsetController.loadNextBatches(this);
    }

    IRowset for_()
    {
        return this.rowset;
    }

    void a(IRowset rowset)
    {
        this.rowset = rowset;
    }

    RowsetRequest int_()
    {
        return this.request;
    }

    void a(RowsetRequest request)
    {
        this.request = request;
    }

    int if_()
    {
        return this.requestType;
    }

    void a(int requestType)
    {
        this.requestType = requestType;
    }
}
