/*
 * A checked exception whose code is fixed at construction and read through errorCode(). The
 * message and optional cause go to Exception unchanged, so getMessage and getCause behave as
 * usual.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * Root of the SDK's checked exceptions: a message together with the numeric error code that the
 * SDK or the report application server gave it.
 */
public class ReportSDKExceptionBase extends Exception
{
    /**
     * Final, so the code cannot change once the exception is built.
     */
    private final int errorCode;

    public ReportSDKExceptionBase(int errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public ReportSDKExceptionBase(int errorCode, String message, Throwable cause)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Returns the error code, e.g. -2147213310 when an item was not found.
     */
    public int errorCode()
    {
        return errorCode;
    }
}
