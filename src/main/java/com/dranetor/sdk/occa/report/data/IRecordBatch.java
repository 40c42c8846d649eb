/*
 * Describes a run of records by its first key and its count, and opens cursors over them.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Consecutive records of a rowset, starting at a record key.
 */
public interface IRecordBatch
{
    int getFirstRecordKey();
    void setFirstRecordKey(int key);
    int getRecordCount();
    ICursor createCursor(CursorType type, int position);
}
