// Stand-in for the report application server (a separate host program that is not rebuilt):
// request exportReport. It has no report engine: the text and comma-separated exports list what
// the document holds (its record selection formula and parameter values).
package com.dranetor.reportappserver;

import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.nio.charset.StandardCharsets;

/**
 * Answers the bytes of the request's document in the asked format; other formats are refused.
 */
final class ExportReportHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        int format = ((FetchReportViewingRequest) request.getObject()).getExportFormat();
        boolean csv = format == ReportExportFormat._characterSeparatedValues;
        if (!csv && format != ReportExportFormat._text)
            return RequestHandler.failed(ReportSDKServerError._notSupported, "Export format " + format + " is not supported.");
        DataDefinition definition = state.document(request.getDocumentID()).getDataDefinition();
        StringBuilder out = new StringBuilder();
        String filter = definition.getRecordFilter() == null ? "" : definition.getRecordFilter().getText();
        out.append(csv ? "\"Record selection\",\"" + filter.replace("\"", "\"\"") + "\"" : "Record selection: " + filter).append('\n');
        Fields parameters = definition.getParameterFields();
        for (int i = 0; i < parameters.size(); i++)
        {
            ParameterField field = (ParameterField) parameters.getField(i);
            out.append(csv ? "\"" + field.getName() + "\"" : field.getName() + ":");
            for (int v = 0; v < field.getCurrentValues().size(); v++)
                out.append(csv ? "," : " ").append(field.getCurrentValues().get(v));
            out.append('\n');
        }
        return new ByteArray(out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
