package com.dranetor.sdk.occa.report.document;

/**
 * The options a report is printed with, handed to the print output controller.
 */
public class PrintReportOptions
{
}
