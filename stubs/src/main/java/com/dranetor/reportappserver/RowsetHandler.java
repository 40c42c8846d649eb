// Stand-in for the report application server (a separate host program that is not rebuilt): the
// requests of the rowset and search controllers, answered from the records of the document's data.
package com.dranetor.reportappserver;

import com.dranetor.proxy.remoteagent.RefreshDataRequest;
import com.dranetor.proxy.remoteagent.RowsetRequest;
import com.dranetor.proxy.remoteagent.SQLStatementResult;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.Record;
import com.dranetor.sdk.occa.report.data.RecordBatch;
import com.dranetor.sdk.occa.report.data.Rowset;
import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records (108), browsed values (137), search results (138), the group tree (145), a refresh of
 * the data (163), the SQL text (169), the server's cache (204 clear, 249 filled) and the triggered
 * alerts (0x111). The records a document's data gives are read once and kept (the server's cache)
 * until a refresh, a clear or a change of the document's data.
 */
final class RowsetHandler implements RequestHandler
{
    static final int[] IDS = {108, 137, 138, 145, 163, 169, 204, 249, 0x111};

    private final Map cache = new WeakHashMap();

    public IXMLSerializable handle(ServerRequest request, ServerState state) throws Exception
    {
        ReportDocument document = state.document(request.getDocumentID());
        Map kept = state.rows(request.getDocumentID());
        switch (request.id)
        {
            case 163:
                cache.put(document, new ReportData(document, kept, ((RefreshDataRequest) request.getObject()).getMaxNumOfRecords()));
                return RequestHandler.succeeded(null);
            case 204:
                cache.remove(document);
                return RequestHandler.succeeded(null);
            case 249:
                PropertyBag filled = new PropertyBag();
                filled.put("HasSaveData", Boolean.valueOf(cache.containsKey(document)));
                return RequestHandler.succeeded(filled);
            case 0x111:
                // the documents hold no alert definitions, so no alert is ever triggered
                return RequestHandler.succeeded(null);
            case 169:
                SQLStatementResult result = new SQLStatementResult();
                result.setStatement(data(document, kept).getSelect());
                result.setSpecialStatement(result.getStatement().replaceFirst("SELECT", "SELECT DISTINCT"));
                return RequestHandler.succeeded(result);
            case 145:
                IGroupPath path = (IGroupPath) ((PropertyBag) request.getObject()).get("GroupPath");
                int[] group = data(document, kept).range(path);
                return group == null ? noGroup(path) : RequestHandler.succeeded(data(document, kept).node(path, group[0], group[1]));
            default:
                return rowset((RowsetRequest) request.getObject(), data(document, kept), request.id);
        }
    }

    ReportData data(ReportDocument document, Map kept) throws Exception
    {
        ReportData data = (ReportData) cache.get(document);
        if (data == null || !data.isCurrent(document, kept))
        {
            data = new ReportData(document, kept, -1);
            cache.put(document, data);
        }
        return data;
    }

    /**
     * The records of the group that the filter of a search keeps, after the previous bookmark and
     * up to the next one, at most the rowset's most records: one batch unless a next bookmark or
     * a most records number asks for more. Their values are those of the request's fields; a
     * browse gives each set of values once.
     */
    private IXMLSerializable rowset(RowsetRequest request, ReportData data, int id) throws Exception
    {
        boolean search = id == 138;
        Set browsed = new HashSet();
        int[] group = data.range(request.getGroupPath());
        if (group == null)
            return noGroup(request.getGroupPath());
        List keys = data.keys(group[0], group[1], search ? request.getFilter() : null);
        if (request.getMaxNumOfRecords() >= 0 && keys.size() > request.getMaxNumOfRecords())
            keys = keys.subList(0, request.getMaxNumOfRecords());
        int batchSize = Math.max(1, request.getBatchSize());
        Rowset rowset = new Rowset();
        rowset.setMetaData(request.getMetaData());
        rowset.setBatchSize(batchSize);
        rowset.setIsRecordKeyConsecutive(!search);
        rowset.setTotalRecordCount(keys.size());
        rowset.setFirstRecordKey(keys.isEmpty() ? group[0] : ((Integer) keys.get(0)).intValue());
        int most = request.getRowsetMaxRecords() > 0 ? request.getRowsetMaxRecords()
            : request.getNextBookmark() >= 0 ? Integer.MAX_VALUE : batchSize;
        Fields fields = request.getMetaData().getDataFields();
        RecordBatch batch = null;
        int given = 0;
        for (int i = 0; i < keys.size() && given < most; i++)
        {
            int key = ((Integer) keys.get(i)).intValue();
            if (key <= request.getPreviousBookmark() || (request.getNextBookmark() >= 0 && key > request.getNextBookmark()))
                continue;
            List values = new ArrayList();
            for (int f = 0; f < fields.size(); f++)
                values.add(data.value(key, fields.getField(f)));
            if (id == 137 && !browsed.add(values))
                continue;
            if (batch == null || batch.getRecordCount() == batchSize)
            {
                batch = new RecordBatch();
                batch.setFirstRecordKey(key);
                rowset.getRecordBatches().add(batch);
            }
            Record record = new Record();
            for (int f = 0; f < values.size(); f++)
                record.add(values.get(f));
            batch.add(record);
            given++;
        }
        return RequestHandler.succeeded(rowset);
    }

    private static IXMLSerializable noGroup(IGroupPath path)
    {
        return RequestHandler.failed(ReportSDKServerError._failed, "The group path " + path + " does not exist.");
    }
}
