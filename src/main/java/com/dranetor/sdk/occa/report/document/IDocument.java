/*
 * A getter and setter pair for one string id, which ReportDocument keeps in remoteID and may leave
 * null.
 */
package com.dranetor.sdk.occa.report.document;

/**
 * A document held by the report application server, known to the client by the id the server
 * gave it.
 */
public interface IDocument
{
    String getRemoteID();

    void setRemoteID(String remoteID);
}
