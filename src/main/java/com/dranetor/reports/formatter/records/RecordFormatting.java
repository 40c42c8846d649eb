package com.dranetor.reports.formatter.records;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.dataengine.PositionEntry;
import com.dranetor.reports.dataengine.RecordSource;
import com.dranetor.reports.dataengine.ViewContext;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.SubreportObject;

/**
 * This is the interface which will be implemented by a class wishing
 * to obtain a cursorable record set.
 */
public interface RecordFormatting
{
    /**
     * Moves to the next record; false when no further record was found.
     */
    public boolean nextRecord() throws CrystalException;

    public RecordCursor getCursor();

    public RecordSource getRecordSource();

    public ReportDefinition getReportDefinition();

    /**
     * In RecordFormatter this returns null once the formatter has ended; a non-null position is
     * moved to first.
     */
    public RecordFormatting forSection(SubreportObject deferredParm, PositionEntry deferrerParm, ViewContext dataSourceParm) throws CrystalException;

    /**
     *
     * Get a new RecordFormatter, using an existing RecordFormatter
     * as a model.
     *
     * @param dataSourceParm
     */
    public RecordFormatting forRecord(ViewContext dataSourceParm) throws CrystalException;

    /**
     * In RecordFormatter, true after setEnded(true).
     */
    public boolean isEnded();
}
