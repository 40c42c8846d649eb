/*
 * Holds the settings for reaching one report application server, which are the server name, locale
 * and time zone, and builds remote agents from them. The first call to if_ runs initialize to
 * check the name. Each call after that opens a new connection with the locale and time zone
 * current at that moment.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.SDKResourceManager;
import com.dranetor.proxy.remoteagent.CommunicationAdapterFactory;
import com.dranetor.proxy.remoteagent.q;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKServerException;

import java.util.Locale;
import java.util.TimeZone;

/**
 * A session with one report application server, named "host[:port]" or "inproc:name"; documents
 * and services take their remote agents from it.
 */
public class ReportAppSession
{
    private String reportAppServer = null;
    /**
     * Starts as the JVM's default locale; it also picks the language of the invalid-name error
     * message.
     */
    private Locale locale = Locale.getDefault();
    /**
     * Stays null until setTimeZone is called, and is passed to connect as it is.
     */
    private TimeZone timeZone = null;
    private boolean initialized = false;

    public String getReportAppServer()
    {
        return reportAppServer;
    }

    public void setReportAppServer(String reportAppServer)
    {
        this.reportAppServer = reportAppServer;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }

    /**
     * Checks that a server is named; agents can be had only after this.
     */
    public void initialize() throws ReportSDKException
    {
        // A null, empty or blank name such as "  " fails here; initialized then stays false, so
        // the next if_ checks the name again.
        if (reportAppServer == null || reportAppServer.trim().length() == 0)
            ReportSDKServerException.throwReportSDKServerException(-2147217387,
                SDKResourceManager.getString("Error_InvalidServerName", locale));
        initialized = true;
    }

    /**
     * Returns a new remote agent linked to the session's server.
     */
    public q if_() throws ReportSDKException
    {
        if (!initialized)
            initialize();
        q agent = new q(CommunicationAdapterFactory.connect(reportAppServer, locale, timeZone));
        agent.a(locale);
        return agent;
    }
}
