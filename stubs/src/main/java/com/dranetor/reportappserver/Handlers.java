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
        table.put(Integer.valueOf(RequestID.modifyGroupFilter), new RecordFilterHandler());
        RowsetHandler rowsets = new RowsetHandler();
        put(table, RowsetHandler.IDS, rowsets);
        put(table, ReportViewingHandler.IDS, new ReportViewingHandler(rowsets));
        put(table, ConnectionDirectoryHandler.IDS, new ConnectionDirectoryHandler());
        table.put(Integer.valueOf(302), new FormulaLanguageHandler());
        put(table, DataSourceHandler.IDS, new DataSourceHandler());
        put(table, ConnectionHandler.IDS, new ConnectionHandler());
        table.put(Integer.valueOf(RequestID.checkFormulaFieldRequest), new CheckFormulaHandler());
        table.put(Integer.valueOf(275), new CustomFunctionsHandler());
        table.put(Integer.valueOf(326), new BlobFieldHandler());
        table.put(Integer.valueOf(RequestID.modifyDatabase), new ReportChangeHandler());
        table.put(Integer.valueOf(RequestID.modifyDataDefinition), new ReportChangeHandler());
        table.put(Integer.valueOf(RequestID.modifyCustomFunctions), new ReportChangeHandler());
        table.put(Integer.valueOf(RequestID.modifyReportDefinition), new ReportChangeHandler());
        return table;
    }

    private static void put(Map table, int[] ids, RequestHandler handler)
    {
        for (int i = 0; i < ids.length; i++)
            table.put(Integer.valueOf(ids[i]), handler);
    }
}
