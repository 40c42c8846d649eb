/*
 * Logs an exception that a formatter recovered from, with its message and stack trace, at error
 * level to the object formatter package's log4j logger.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import org.apache.log4j.Logger;

/**
 * Logs the errors the object formatters recover from, to the formatter's log.
 */
final class ErrorLog
{
    private static final Logger LOGGER =
        Logger.getLogger("com.dranetor.reports.formatter.formatter.objectformatter");

    private ErrorLog()
    {
    }

    static void logException(Throwable e)
    {
        LOGGER.error(e.getMessage(), e);
    }
}
