/*
 * Read-only view of export options: a format constant plus an untyped settings object, which
 * implementations may return as null.
 */
package com.dranetor.sdk.occa.report.exportoptions;

/**
 * The options a report is exported with: its format and the settings of that format.
 */
public interface IExportOptions
{
    ReportExportFormat getExportFormatType();

    /**
     * The settings of the format, or null for the format's defaults.
     */
    Object getFormatOptions();
}
