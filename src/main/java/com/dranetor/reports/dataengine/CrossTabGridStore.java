/*
 * Names the stream the cross-tab grid is saved under and sets the inherited gridWriter to the
 * writer passed in, leaving the storing itself to GridDataStore.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.reports.totaller.TotallerWriter;

/**
 * The grid data of a report's cross-tab, saved in the report file in a stream of its own.
 */
class CrossTabGridStore extends GridDataStore
{
    private static final String STREAM_NAME = "CrossTabGridData";

    CrossTabGridStore(ReportDocument document, TotallerWriter writer)
    {
        super(document);
        gridWriter = writer;
    }

    protected String getStreamName()
    {
        return STREAM_NAME;
    }
}
