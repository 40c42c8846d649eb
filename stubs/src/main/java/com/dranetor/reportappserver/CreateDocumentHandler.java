// Stand-in for the report application server (a separate host program that is not rebuilt):
// request createDocument.
package com.dranetor.reportappserver;

import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.report.document.ReportDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Creates an empty document and answers it with its new id. Past the licence limit the document
 * is still made, but the answer carries the licence-limit code, which the client refuses.
 */
final class CreateDocumentHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        boolean overLimit = state.documentCount() >= ServerState.MAX_DOCUMENTS;
        ReportDocument document = new ReportDocument();
        state.add(document);
        ResultInfo info = RequestHandler.succeeded(document);
        if (overLimit)
            info.setResultCode(ReportSDKServerError._exceedLicenseLimit);
        return info;
    }
}
