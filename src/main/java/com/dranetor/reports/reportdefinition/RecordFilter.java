package com.dranetor.reports.reportdefinition;

/**
 * Decides whether a report object accepts a piece of data.
 */

public interface RecordFilter
{
    /**
     * Does this object accept this data?
     *
     * @param objectToFilter the report object
     * @param data the data to check
     */
    public boolean accepts(ReportObject objectToFilter, Object data);
}
