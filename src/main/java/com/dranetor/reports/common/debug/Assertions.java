/*
 * check hands a failed condition to fail, which builds the error, logs it and then consults HALT
 * to decide whether to throw. Callers must cope with the case where nothing is thrown.
 */
package com.dranetor.reports.common.debug;

import org.apache.log4j.Logger;

/**
 * Checks the conditions that the code takes for granted. A failed check is logged as an error with
 * the stack trace of its caller. When Java assertions are enabled for this class (java -ea), the
 * failure also halts by throwing AssertionError; otherwise the caller goes on with its fallback.
 */
public final class Assertions
{
    private static final Logger LOG = Logger.getLogger(Assertions.class);

    /**
     * Read once when the class loads; desiredAssertionStatus reflects whether -ea covers this
     * class.
     */
    private static final boolean HALT = Assertions.class.desiredAssertionStatus();

    private Assertions()
    {
    }

    public static void check(boolean condition)
    {
        if (!condition)
        {
            fail("Assertion failed");
        }
    }

    public static void check(boolean condition, String message)
    {
        if (!condition)
        {
            // A null message falls back to the plain text instead of appending "null".
            fail(message == null ? "Assertion failed" : "Assertion failed: " + message);
        }
    }

    private static void fail(String message)
    {
        // The error is created here, so the logged stack trace starts at the failing check and
        // runs back through its caller.
        AssertionError error = new AssertionError(message);
        LOG.error(message, error);
        if (HALT)
        {
            throw error;
        }
    }
}
