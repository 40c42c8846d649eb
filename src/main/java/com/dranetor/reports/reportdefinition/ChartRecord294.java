/*
 * Holds the data of a detail chart; it keeps everything of the group chart and changes only the
 * kind it reports, DETAIL, and its record type, 294.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;

/**
 * The data of a detail chart: like a group chart's, but its values are taken on each change of
 * its conditions' fields in the records rather than for the report's groups. It is saved in
 * record 294.
 */
public class ChartRecord294 extends ChartRecord287
{
    static final int RECORD = 294;

    ChartRecord294(ReportContext2 context)
    {
        super(context);
    }

    public ReportKind getReportKind()
    {
        return ReportKind.DETAIL;
    }

    int getRecordType()
    {
        return RECORD;
    }

    /**
     * Reads the chart data; the caller has read the header of its record.
     */
    static ChartRecord294 read(ArchiveReader reader, ReportContext2 context) throws SaveLoadException, ArchiveException
    {
        // Static methods are hidden rather than overridden, so this read is needed to build a
        // ChartRecord294; ChartRecord287.read would build a group chart from the same records.
        ChartRecord294 chart = new ChartRecord294(context);
        chart.readRecords(reader);
        return chart;
    }
}
