/*
 * Sort errors with a code and message forwarded to ReportSDKException. The static helper always
 * throws, so code after a call to it is never reached.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * Raised by the sort controllers for an invalid sort or a sort that cannot be found.
 */
public class ReportSDKSortException extends ReportSDKException
{
    public ReportSDKSortException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public static void throwReportSDKSortException(int errorCode, String message) throws ReportSDKSortException
    {
        throw new ReportSDKSortException(errorCode, message);
    }
}
