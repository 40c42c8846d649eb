/*
 * Plain holder of a data view's reported store state; its public fields are set and read directly,
 * with no checks.
 */
package com.dranetor.reports.saveddata.status;

import com.dranetor.reports.saveddata.records.RecordSortInfo;

/**
 * The state of a store of saved records, as a data view reports it: how many records it shows,
 * whether they are sorted or filtered, and the order they are stored in.
 */
public class StoreStatus
{
    public int recordCount;
    public boolean activeSort;
    public boolean filtered;
    public RecordSortInfo sortInfo;
}
