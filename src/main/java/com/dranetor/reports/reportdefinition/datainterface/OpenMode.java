/*
 * The two ways the report can treat opening a database connection.
 */
package com.dranetor.reports.reportdefinition.datainterface;

/**
 * How a database connection of the report is opened: not at all, or with a failure to open passed
 * on to the caller.
 */
public enum OpenMode
{
    NONE,
    REPORT_ERRORS
}
