/*
 * Holds a single report option as a boolean flag behind a plain getter and setter. A new instance
 * starts with the flag off until setEnableSelectDistinctRecords(true) is called.
 */
package com.dranetor.sdk.occa.report.document;

/**
 * The options of a report; by default it reads every record.
 */
public class ReportOptions implements IReportOptions
{
    private boolean enableSelectDistinctRecords = false;

    public boolean getEnableSelectDistinctRecords()
    {
        return enableSelectDistinctRecords;
    }

    public void setEnableSelectDistinctRecords(boolean enableSelectDistinctRecords)
    {
        this.enableSelectDistinctRecords = enableSelectDistinctRecords;
    }
}
