/*
 * Server failures carrying an error code and message, optionally keeping the lower-level exception
 * as the cause. Both static helpers always throw; the second passes its cause through so getCause
 * returns it.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * Raised when the report application server cannot be reached or answers with a failure.
 */
public class ReportSDKServerException extends ReportSDKException
{
    public ReportSDKServerException(int errorCode, String message)
    {
        super(errorCode, message);
    }

    public ReportSDKServerException(int errorCode, String message, Throwable cause)
    {
        super(errorCode, message, cause);
    }

    /**
     * Use this form when there is no underlying exception; getCause on the thrown exception then
     * returns null.
     */
    public static void throwReportSDKServerException(int errorCode, String message)
        throws ReportSDKServerException
    {
        throw new ReportSDKServerException(errorCode, message);
    }

    /**
     * Throws with the failure that caused it kept as the cause.
     */
    public static void throwReportSDKServerException(int errorCode, String message, Exception cause)
        throws ReportSDKServerException
    {
        throw new ReportSDKServerException(errorCode, message, cause);
    }
}
