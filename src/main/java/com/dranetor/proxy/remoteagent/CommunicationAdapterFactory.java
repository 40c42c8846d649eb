/*
 * Checks a server string, chooses an in-process or TCP/IP adapter from its prefix, and returns
 * that adapter connected and configured.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Picks the communication adapter for a server string: "inproc:name" is the server in this
 * process (the native library), any other string is "host[:port]" of a server reached over TCP/IP.
 */
public final class CommunicationAdapterFactory
{
    static final String INPROC_PREFIX = "inproc:";

    private CommunicationAdapterFactory()
    {
    }

    /**
     * Returns an adapter connected to the server; an empty or null server string is refused with
     * the SDK's invalid-server-name error.
     */
    public static ICommunicationAdapter connect(String server, Locale locale, TimeZone timeZone)
        throws ReportSDKException
    {
        // A string made only of spaces is refused as well.
        if (server == null || server.trim().length() == 0)
        {
            ReportSDKServerException.throwReportSDKServerException(-2147217387,
                SDKResourceManager.getString("Error_InvalidServerName", locale));
        }
        ICommunicationAdapter adapter;
        String name = server;
        if (server.startsWith(INPROC_PREFIX))
        {
            adapter = new InProcCommunicationAdapter();
            // The prefix is stripped, so "inproc:main" connects to "main", while a TCP/IP string
            // is passed whole.
            name = server.substring(INPROC_PREFIX.length());
        }
        else
        {
            adapter = new TCPIPCommunicationAdapter();
        }
        // The locale is set before connect, so it is already in place while connecting. The time
        // zone is applied only once connect has returned without throwing.
        adapter.setLocale(locale);
        adapter.connect(name);
        adapter.setTimeZone(timeZone);
        return adapter;
    }
}
