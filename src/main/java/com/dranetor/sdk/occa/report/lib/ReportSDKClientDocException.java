/*
 * Client document failures with an error code and message passed straight to ReportSDKException.
 * The static helper never returns normally; it always throws a new instance.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * Raised by a client document: opening, closing or using a document in the wrong state.
 */
public class ReportSDKClientDocException extends ReportSDKException
{
    public ReportSDKClientDocException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public static void throwReportSDKClientDocException(int errorCode, String message) throws ReportSDKClientDocException
    {
        throw new ReportSDKClientDocException(errorCode, message);
    }
}
