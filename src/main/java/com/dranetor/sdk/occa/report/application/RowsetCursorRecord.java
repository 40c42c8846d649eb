/*
 * Wraps one fetched record and inserts a report path value at a chosen column, shifting every
 * later column up by one. setRecord swaps the underlying record as the cursor moves, while the
 * path and its column stay until they are set again.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.Record;

/**
 * The record a rowset cursor shows: the record under the cursor, with the report path put in at
 * the column of the report path field, which the server does not fetch.
 */
class RowsetCursorRecord extends Record
{
    /**
     * Starts as an empty record, so reads before the first setRecord go to it rather than to null.
     */
    private Record record = new Record();
    /**
     * -1 means no column is inserted and every index passes straight through to the record.
     */
    private int reportPathIndex = -1;
    private String reportPath = null;

    void setRecord(Record record)
    {
        this.record = record;
    }

    void setReportPath(int reportPathIndex, String reportPath)
    {
        this.reportPathIndex = reportPathIndex;
        this.reportPath = reportPath;
    }

    public int size()
    {
        // The inserted column adds one to the size only when a column index is set.
        return this.record.size() + (this.reportPathIndex >= 0 ? 1 : 0);
    }

    public Object getValue(int index)
    {
        if (this.reportPathIndex < 0 || index < this.reportPathIndex)
            return this.record.getValue(index);
        // With reportPathIndex 2 over a record of 3 values the size is 4: indexes 0 and 1 read the
        // record directly, 2 returns the path, and 3 reads the record's index 2.
        return index == this.reportPathIndex ? this.reportPath : this.record.getValue(index - 1);
    }
}
