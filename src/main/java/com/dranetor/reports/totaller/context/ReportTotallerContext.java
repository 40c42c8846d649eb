/*
 * Adapts a report definition and a sorted data view to TotallerContext, with group levels coming
 * from the report and records from the view. Level 0 is the report level with no group descriptor,
 * and level n uses the report's group n - 1. size and get expose the same levels through
 * RowSource, and records are read in the view's order, with saved-data failures wrapped as
 * totaller exceptions.
 */
package com.dranetor.reports.totaller.context;

import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.records.SortedDataView;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.definition.LevelDefinition;

import org.apache.log4j.Logger;

/**
 * What the group totaller of a report totals: the report's groups, and its saved records in the
 * order they are sorted in, which is the order of the groups.
 */
public class ReportTotallerContext implements TotallerContext
{
    /**
     * One logger shared by every instance; isDebugEnabled asks it on each call.
     */
    private static final Logger LOG = Logger.getLogger("com.dranetor.reports.totaller");

    private final ReportDefinition report;
    private final SortedDataView records;

    public ReportTotallerContext(ReportDefinition report, SortedDataView records)
    {
        this.report = report;
        this.records = records;
    }

    public int size()
    {
        return getGroupAreaCount();
    }

    public LevelDefinition get(int level)
    {
        return getGroupArea(level);
    }

    public int getGroupAreaCount()
    {
        // Two groups give three levels: 0 for the report, 1 and 2 for the groups.
        return report.getGroupTotal() + 1;
    }

    public LevelDefinition getGroupArea(int level)
    {
        // Each call builds a new LevelDefinition: level 2 wraps group descriptor 1, and level 0
        // wraps null.
        return new LevelDefinition(level == 0 ? null : report.getGroupDescriptor(level - 1));
    }

    public boolean hasRecords()
    {
        return getRecordCount() > 0;
    }

    public int getRecordCount()
    {
        return records.getRecordCount();
    }

    public FieldValueAccessor getRecord(int recordNumber) throws TotallerException
    {
        try
        {
            // recordNumber is a position in the view's sorted order; the first argument is passed
            // as null.
            return records.getRecord(null, recordNumber);
        }
        catch (SavedDataException e)
        {
            throw new TotallerException(e);
        }
    }

    public boolean isTotallerSorting()
    {
        // Records come already sorted from the view, so the totaller is told not to sort them.
        return false;
    }

    public Logger getLogger()
    {
        return LOG;
    }

    public boolean isDebugEnabled()
    {
        return LOG.isDebugEnabled();
    }
}
