// Stand-in for the report application server (a separate host program that is not rebuilt):
// requests modifyDatabase, modifyDataDefinition, modifyCustomFunctions and modifyReportDefinition.
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.data.CustomFunctions;
import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.Database;
import com.dranetor.sdk.occa.report.definition.ReportDefinition;
import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * The request's database, data definition, custom functions or report definition become those of
 * the document, as the client's commands left them.
 */
final class ReportChangeHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        ReportDocument document = state.document(request.getDocumentID());
        if (request.getObject() instanceof Database)
            document.setDatabase((Database) request.getObject());
        else if (request.getObject() instanceof CustomFunctions)
            document.setCustomFunctions((CustomFunctions) request.getObject());
        else if (request.getObject() instanceof ReportDefinition)
            document.setReportDefinition((ReportDefinition) request.getObject());
        else
            document.setDataDefinition((DataDefinition) request.getObject());
        return RequestHandler.succeeded(null);
    }
}
