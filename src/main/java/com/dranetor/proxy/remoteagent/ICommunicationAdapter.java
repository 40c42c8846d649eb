/*
 * Hides the transport to the report server, so callers use one interface whether the server runs
 * in this process or is reached over the network.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.ISecurityContext;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The channel through which the remote agent sends numbered requests to a report application
 * server and gets its ResultInfo back.
 */
public interface ICommunicationAdapter
{
    void connect(String serverName) throws ReportSDKException;

    void free();

    boolean isInSameProcess();

    boolean isOverTheWeb();

    /**
     * Sends requestObject under requestID together with the security context, and returns the
     * server's ResultInfo.
     */
    ResultInfo request(int requestID, int mode, String taskDef, ISecurityContext securityContext,
        IXMLSerializable requestObject) throws ReportSDKException;

    void setLocale(Locale locale);

    void setTimeZone(TimeZone timeZone);
}
