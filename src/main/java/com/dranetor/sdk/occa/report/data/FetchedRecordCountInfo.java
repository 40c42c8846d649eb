/*
 * A mutable holder of one flag telling whether a fetched record count is the full total; the flag
 * is false until set.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Tells whether a record count returned by a cursor is the total.
 */
public class FetchedRecordCountInfo
{
    private boolean isTotalRecordsKnown;

    public FetchedRecordCountInfo()
    {
    }

    public boolean getIsTotalRecordsKnown()
    {
        return this.isTotalRecordsKnown;
    }

    public void setIsTotalRecordsKnown(boolean isTotalRecordsKnown)
    {
        this.isTotalRecordsKnown = isTotalRecordsKnown;
    }
}
