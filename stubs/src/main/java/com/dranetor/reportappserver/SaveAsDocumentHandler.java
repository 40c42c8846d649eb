// Stand-in for the report application server (a separate host program that is not rebuilt):
// request saveAsDocument.
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerError;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Writes the request's document to the file named by the bag's "path", which becomes its file.
 * An existing file is overwritten only when bit 1 of the bag's "Options" is set.
 */
final class SaveAsDocumentHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state) throws Exception
    {
        PropertyBag bag = (PropertyBag) request.getObject();
        String path = bag.getStringValue("path");
        int options = ((Integer) bag.get("Options")).intValue();
        if (state.file(path).exists() && (options & 1) == 0)
            return RequestHandler.failed(ReportSDKServerError._fileExists, "The file " + path + " already exists.");
        state.write(state.document(request.getDocumentID()), path);
        state.setPath(request.getDocumentID(), path);
        return RequestHandler.succeeded(null);
    }
}
