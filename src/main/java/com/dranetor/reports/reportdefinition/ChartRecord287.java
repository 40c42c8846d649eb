/*
 * Holds the data of a group chart, which reports ReportKind.GROUP and record type 287. The static
 * read builds an empty chart and fills it from the records that follow its header. The condition
 * methods keep the conditions list and each condition's state in step: a condition put into the
 * list is activated, and one taken out is discarded.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;

/**
 * The data of a group chart: the summaries it plots, one value for each group of its conditions.
 * It is saved in record 287.
 */
public class ChartRecord287 extends SectionContainer
{
    static final int RECORD = 287;

    ChartRecord287(ReportContext2 context)
    {
        super(context);
    }

    public ReportKind getReportKind()
    {
        return ReportKind.GROUP;
    }

    int getRecordType()
    {
        return RECORD;
    }

    /**
     * Reads the chart data; the caller has read the header of its record.
     */
    static ChartRecord287 read(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        ChartRecord287 chart = new ChartRecord287(context);
        chart.readRecords(reader);
        return chart;
    }

    /**
     * The condition in the slot is discarded and the new one listens to its field.
     */
    void setCondition(int nIndex, GroupCondition objCondition)
    {
        // set returns the condition that held the slot, so the index must already exist; the old
        // condition is discarded only after the new one is in place.
        GroupCondition old = (GroupCondition) conditions.set(nIndex, objCondition);
        old.discard();
        objCondition.setActive(true);
    }

    void addCondition(GroupCondition objCondition)
    {
        conditions.add(objCondition);
        objCondition.setActive(true);
    }

    void removeCondition(int nIndex)
    {
        ((GroupCondition) conditions.remove(nIndex)).discard();
    }
}
