/*
 * Forwards its error code and message to ReportSDKException unchanged. The static helper never
 * returns; it always throws a new instance.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * Raised for a summary field that is invalid or cannot be found.
 */
public class ReportSDKSummaryFieldException extends ReportSDKException
{
    public ReportSDKSummaryFieldException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public static void throwReportSDKSummaryFieldException(int errorCode, String message) throws ReportSDKSummaryFieldException
    {
        throw new ReportSDKSummaryFieldException(errorCode, message);
    }
}
