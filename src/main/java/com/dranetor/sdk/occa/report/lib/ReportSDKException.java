/*
 * Carries an error code and message, optionally with the underlying cause, and passes all of them
 * unchanged to ReportSDKExceptionBase. The static helper has a void return and always throws, so
 * it can be used wherever a statement is expected.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * The general exception of the SDK controllers. The more specific exceptions of this package
 * extend it, so a caller that catches ReportSDKException catches them all.
 */
public class ReportSDKException extends ReportSDKExceptionBase
{
    public ReportSDKException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public ReportSDKException(int errorCode, String message, Throwable cause)
    {
        super(errorCode, message, cause);
    }

    /**
     * Throws a new ReportSDKException with the given code and message.
     */
    public static void throwReportSDKException(int errorCode, String message) throws ReportSDKException
    {
        throw new ReportSDKException(errorCode, message);
    }
}
