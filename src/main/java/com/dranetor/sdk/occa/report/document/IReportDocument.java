/*
 * Adds an int of option flags; ReportDocument keeps it at 0 until set and always saves it.
 */
package com.dranetor.sdk.occa.report.document;

/**
 * A report document on the server, with its option flags (e.g. 0x2 for a subreport, 0x18 for a
 * report on a business view).
 */
public interface IReportDocument extends IDocument
{
    int getOptions();

    void setOptions(int options);
}
