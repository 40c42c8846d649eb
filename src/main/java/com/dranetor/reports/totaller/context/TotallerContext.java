/*
 * Extends RowSource with the group levels and the records a totaller walks. Levels run from 0 to
 * getGroupAreaCount() - 1 and records from 0 to getRecordCount() - 1, and getRecord can fail with
 * a TotallerException.
 */
package com.dranetor.reports.totaller.context;

import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.definition.LevelDefinition;
import com.dranetor.reports.totaller.model.RowSource;

import org.apache.log4j.Logger;

/**
 * What a totaller totals: the records, in the order of the report's groups, and the group levels.
 */
public interface TotallerContext extends RowSource
{
    /**
     * The number of group levels with the report level; one more than the report's groups.
     */
    int getGroupAreaCount();

    LevelDefinition getGroupArea(int level);

    boolean hasRecords();

    int getRecordCount();

    FieldValueAccessor getRecord(int recordNumber) throws TotallerException;

    /**
     * Whether the totaller sorts the records itself rather than getting them sorted.
     */
    boolean isTotallerSorting();

    Logger getLogger();

    boolean isDebugEnabled();
}
