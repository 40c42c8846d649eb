// Stand-in for the report application server (a separate host program that is not rebuilt):
// request 275, the custom functions of a report.
package com.dranetor.reportappserver;

import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Answers the custom functions of the request's document.
 */
final class CustomFunctionsHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        return RequestHandler.succeeded(state.document(request.getDocumentID()).getCustomFunctions());
    }
}
