package com.dranetor.sdk.occa.report.reportsource;

/**
 * Information about a report, as a report source gives it to a viewer.
 */
public class ReportInfo
{
}
