package com.dranetor.sdk.occa.report.application.internal;

import java.sql.SQLException;

/**
 * SQL exception class used to report errors during POJO ResultSet processing.
 */
public class POJOResultSetException extends SQLException {
    public POJOResultSetException(String reason) {
        super(reason);
    }

    public static void throwPOJOResultSetException(String reason)
            throws POJOResultSetException {
        throw new POJOResultSetException(reason);
    }

    public static void throwPOJOResultSetException(String reason, Throwable cause)
            throws POJOResultSetException {
        /*
         * when the exception carries no message, report its cause (if it exists) instead.
         */

        Throwable actualCause = cause;
        // Only one level is unwrapped: a cause with no message but a nested cause is replaced by
        // that nested cause, so the text carries something useful.
        if (actualCause.getMessage() == null && actualCause.getCause() != null) {
            actualCause = actualCause.getCause();
        }

        // Example: reason "read failed" and cause IOException("disk") give "read failed:
        // java.io.IOException: disk".
        POJOResultSetException exception = new POJOResultSetException(reason
                + ": " + actualCause.toString());
        exception.initCause(actualCause);

        throw exception;
    }
}
