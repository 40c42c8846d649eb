/*
 * Forwards the error code and message to ReportSDKException as given. The static helper always
 * throws, so nothing after a call to it runs.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * Raised for a parameter field that cannot be found or given a value.
 */
public class ReportSDKParameterFieldException extends ReportSDKException
{
    public ReportSDKParameterFieldException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public static void throwReportSDKParameterFieldException(int errorCode, String message) throws ReportSDKParameterFieldException
    {
        throw new ReportSDKParameterFieldException(errorCode, message);
    }
}
