// Stand-in for the report application server (a separate host program that is not rebuilt):
// request closeDocument.
package com.dranetor.reportappserver;

import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Drops the request's document; what was not saved is lost.
 */
final class CloseDocumentHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        state.remove(request.getDocumentID());
        return RequestHandler.succeeded(null);
    }
}
