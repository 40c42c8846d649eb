/*
 * Callback for a client document. q.connectDocument calls the three create hooks in order (pre,
 * init, post) and passes the same reconnect flag to each; only init may throw.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * The client document's side of its remote agent: the agent calls these around setting up and
 * releasing its link to the server.
 */
public interface p
{
    void preCreateServerAgent(boolean reconnect);

    void initServerAgent(boolean reconnect) throws ReportSDKException;

    void postCreateServerAgent(boolean reconnect);

    void preCloseServerAgent();

    void uninitServerAgent();

    void postCloseServerAgent();
}
