/*
 * Base for controllers that read report data from the server, giving them the request processor
 * once a document with an agent is attached.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.proxy.remoteagent.af;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Base of the controllers that read the report's data from the server (rowsets, search): a
 * document controller that also hands out its request processor, null while it has no document
 * with an agent.
 */
abstract class RemoteDataController extends ClientDocumentController
{
    /**
     * Throws the SDK's error unless the document is open.
     */
    void do_() throws ReportSDKException
    {
        try_();
    }

    af getRemoteAgent()
    {
        // The null check comes first, so the cast and getAgent never run on a missing document.
        if (d() == null || ((ClientDocument) d()).getAgent() == null)
            return null;
        return if__2();
    }
}
