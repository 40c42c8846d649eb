/*
 * The only constructor takes an error code and message. Unlike its sibling exceptions, this class
 * has no static throw helper.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * Raised when a report cannot be printed.
 */
public class ReportSDKPrinterException extends ReportSDKException
{
    public ReportSDKPrinterException(int errorCode, String message)
    {
        super(errorCode, message);
    }
}
