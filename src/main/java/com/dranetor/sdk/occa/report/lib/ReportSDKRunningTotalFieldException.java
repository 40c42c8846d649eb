/*
 * Carries an error code and message for running total failures, forwarded unchanged to
 * ReportSDKException. The static helper always throws, so a caller can raise one in a single
 * statement.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * Raised by the running total controller for an invalid, missing or duplicate running total.
 */
public class ReportSDKRunningTotalFieldException extends ReportSDKException
{
    public ReportSDKRunningTotalFieldException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public static void throwReportSDKRunningTotalFieldException(int errorCode, String message) throws ReportSDKRunningTotalFieldException
    {
        throw new ReportSDKRunningTotalFieldException(errorCode, message);
    }
}
