// Stand-in for the report application server (a separate host program that is not rebuilt):
// requests modifyDatabase and modifyDataDefinition.
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.Database;
import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * The request's database, or data definition, becomes that of the document, as the client's
 * commands left it.
 */
final class ReportChangeHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        ReportDocument document = state.document(request.getDocumentID());
        if (request.getObject() instanceof Database)
            document.setDatabase((Database) request.getObject());
        else
            document.setDataDefinition((DataDefinition) request.getObject());
        return RequestHandler.succeeded(null);
    }
}
