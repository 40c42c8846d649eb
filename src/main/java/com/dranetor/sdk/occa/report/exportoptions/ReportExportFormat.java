package com.dranetor.sdk.occa.report.exportoptions;

/**
 * The format a report is exported to.
 */
public final class ReportExportFormat
{
}
