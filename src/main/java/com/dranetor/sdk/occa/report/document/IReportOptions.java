package com.dranetor.sdk.occa.report.document;

/**
 * The options of a report, read and modified through the report client document.
 */
public interface IReportOptions
{
    /**
     * Whether the report reads each distinct record once (SELECT DISTINCT).
     */
    boolean getEnableSelectDistinctRecords();
}
