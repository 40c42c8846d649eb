// Stand-in for the report application server (a separate host program that is not rebuilt): the
// table of the request ids it answers, one line per handler.
package com.dranetor.reportappserver;

import com.dranetor.proxy.remoteagent.RequestID;

import java.util.HashMap;
import java.util.Map;

final class Handlers
{
    private Handlers()
    {
    }

    static Map table()
    {
        Map table = new HashMap();
        table.put(Integer.valueOf(RequestID.createDocument), new CreateDocumentHandler());
        table.put(Integer.valueOf(RequestID.openDocument), new OpenDocumentHandler());
        table.put(Integer.valueOf(RequestID.saveDocument), new SaveDocumentHandler());
        table.put(Integer.valueOf(RequestID.saveAsDocument), new SaveAsDocumentHandler());
        table.put(Integer.valueOf(RequestID.closeDocument), new CloseDocumentHandler());
        table.put(Integer.valueOf(RequestID.exportReport), new ExportReportHandler());
        table.put(Integer.valueOf(RequestID.printReport), new PrintReportHandler());
        table.put(Integer.valueOf(RequestID.modifyParameterCurrentValues), new ParameterValuesHandler());
        table.put(Integer.valueOf(RequestID.modifyRecordFilter), new RecordFilterHandler());
        return table;
    }
}
