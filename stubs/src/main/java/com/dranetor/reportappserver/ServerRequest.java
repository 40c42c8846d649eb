// Stand-in for the report application server (a separate host program that is not rebuilt): one
// request as read from the wire.
package com.dranetor.reportappserver;

import com.dranetor.xml.serialization.IXMLSerializable;

/**
 * A request: its id, the id of the document it goes to (the task definition; empty for
 * none) and its object (null when none was sent).
 */
public final class ServerRequest
{
    final int id;
    final String documentID;
    final IXMLSerializable object;

    ServerRequest(int id, String documentID, IXMLSerializable object)
    {
        this.id = id;
        this.documentID = documentID;
        this.object = object;
    }

    public String getDocumentID()
    {
        return documentID;
    }

    public IXMLSerializable getObject()
    {
        return object;
    }
}
