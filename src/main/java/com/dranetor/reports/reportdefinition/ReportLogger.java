/*
 * Sends error and warning throwables from this package to one shared log4j logger, optionally with
 * a context message for warnings.
 */
package com.dranetor.reports.reportdefinition;

import org.apache.log4j.Logger;

public class ReportLogger
{
    private static final Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition");

    public static void logError(Throwable t)
    {
        log.error(t);
    }

    public static void logWarning(Throwable t)
    {
        log.warn(t);
    }
    
    public static void logWarningWithContext(Object message, Throwable t)
    {
        log.warn(message,t);
    }
}
