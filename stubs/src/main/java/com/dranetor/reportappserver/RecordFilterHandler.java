// Stand-in for the report application server (a separate host program that is not rebuilt):
// requests modifyRecordFilter and modifyGroupFilter.
package com.dranetor.reportappserver;

import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.IFilter;
import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * Makes the request's filter the record filter, or the group filter, of the document's data
 * definition.
 */
final class RecordFilterHandler implements RequestHandler
{
    public IXMLSerializable handle(ServerRequest request, ServerState state)
    {
        DataDefinition definition = state.document(request.getDocumentID()).getDataDefinition();
        if (request.id == RequestID.modifyGroupFilter)
            definition.setGroupFilter((IFilter) request.getObject());
        else
            definition.setRecordFilter((IFilter) request.getObject());
        return RequestHandler.succeeded(null);
    }
}
