/*
 * Group errors with a code and message, handed to ReportSDKException unchanged. The static helper
 * always ends by throwing a new instance.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * Raised by the group controller for an invalid group or a group that cannot be found.
 */
public class ReportSDKGroupException extends ReportSDKException
{
    public ReportSDKGroupException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public static void throwReportSDKGroupException(int errorCode, String message) throws ReportSDKGroupException
    {
        throw new ReportSDKGroupException(errorCode, message);
    }
}
