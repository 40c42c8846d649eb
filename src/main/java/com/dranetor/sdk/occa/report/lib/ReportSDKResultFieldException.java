/*
 * Passes its error code and message straight to ReportSDKException. The static helper never
 * returns normally; every call throws a new instance.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * Raised by the result field controller for a result field that is missing or already there.
 */
public class ReportSDKResultFieldException extends ReportSDKException
{
    public ReportSDKResultFieldException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public static void throwReportSDKResultFieldException(int errorCode, String message) throws ReportSDKResultFieldException
    {
        throw new ReportSDKResultFieldException(errorCode, message);
    }
}
