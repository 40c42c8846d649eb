/*
 * Forwards the code and message to ReportSDKException. The static helper always throws a new
 * instance, letting a caller raise the error with both values in one call.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * Raised by the formula field controller for an invalid, missing or duplicate formula field.
 */
public class ReportSDKFormulaFieldException extends ReportSDKException
{
    public ReportSDKFormulaFieldException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public static void throwReportSDKFormulaFieldException(int errorCode, String message) throws ReportSDKFormulaFieldException
    {
        throw new ReportSDKFormulaFieldException(errorCode, message);
    }
}
