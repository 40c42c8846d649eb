/*
 * Passes the error code and message up to ReportSDKException unchanged. The static helper always
 * throws, so code after a call to it never runs.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * Raised while editing the report definition: sections, areas and report objects.
 */
public class ReportDefControllerException extends ReportSDKException
{
    public ReportDefControllerException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public static void throwReportDefControllerException(int errorCode, String message) throws ReportDefControllerException
    {
        throw new ReportDefControllerException(errorCode, message);
    }
}
