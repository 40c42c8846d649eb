// Stand-in for the report application server (a separate host program that is not rebuilt):
// request modifyRecordFilter.
package com.dranetor.reportappserver;

import com.dranetor.sdk.occa.report.data.IFilter;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Makes the request's filter the record filter of the document's data definition.
 */
final class RecordFilterHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        state.document(request.getDocumentID()).getDataDefinition().setRecordFilter((IFilter) request.getObject());
        return RequestHandler.succeeded(null);
    }
}
