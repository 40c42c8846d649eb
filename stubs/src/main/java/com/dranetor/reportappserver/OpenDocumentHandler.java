// Stand-in for the report application server (a separate host program that is not rebuilt):
// request openDocument.
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Reads the report file named by the bag's "path" into the request's document and answers the
 * document.
 */
final class OpenDocumentHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state) throws Exception
    {
        String path = ((PropertyBag) request.getObject()).getStringValue("path");
        if (!state.file(path).isFile())
            return RequestHandler.failed(ReportSDKServerError._failed, "The report " + path + " does not exist.");
        ReportDocument document = state.read(path);
        state.replace(request.getDocumentID(), document);
        state.setPath(request.getDocumentID(), path);
        return RequestHandler.succeeded(document);
    }
}
