// Stand-in for the report application server (a separate host program that is not rebuilt):
// request saveDocument.
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Writes the request's document back to the report file it was opened from or last saved as.
 */
final class SaveDocumentHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state) throws Exception
    {
        String path = state.path(request.getDocumentID());
        if (path == null)
            return RequestHandler.failed(ReportSDKServerError._failed, "The document has no file yet.");
        state.write(state.document(request.getDocumentID()), path);
        return RequestHandler.succeeded(null);
    }
}
