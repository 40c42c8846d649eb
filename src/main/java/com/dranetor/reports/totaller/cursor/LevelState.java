/*
 * Holds the record number a group totaller's run has reached; it is -1 until setRecordNumber is
 * called, and the context is not kept.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.totaller.TotallerStore;
import com.dranetor.reports.totaller.context.TotallerContext;

/**
 * The state of a group totaller's run: the record it is at.
 */
class LevelState implements TotallerStore
{
    private int recordNumber = -1;

    LevelState(TotallerContext context)
    {
    }

    void setRecordNumber(int recordNumber)
    {
        this.recordNumber = recordNumber;
    }
}
