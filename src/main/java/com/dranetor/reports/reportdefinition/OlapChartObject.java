/*
 * Holds the OLAP grid that an OLAP chart draws from and passes field collection on to it.
 * setDataSource attaches the grid, collect asks it for the fields it uses, and release detaches it
 * before the superclass release runs.
 */
package com.dranetor.reports.reportdefinition;

import java.util.Set;

/**
 * Base of the data part of a chart that plots an OLAP grid: it holds the grid it takes its data
 * from. Charts over OLAP data are not read from saved reports, so only their data source is kept
 * here.
 */
public abstract class OlapChartObject extends ChartReportObjectBase
{
    private OlapDataSource dataSource = null;

    OlapChartObject(ReportContext2 context)
    {
        super(context);
    }

    public ReportKind getReportKind()
    {
        return ReportKind.OLAP;
    }

    /**
     * The OLAP grid the chart plots, or null.
     */
    public FieldObject getChartGrid()
    {
        // Returned as its FieldObject base type, since OlapDataSource extends FieldObject.
        return this.dataSource;
    }

    void setDataSource(OlapDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    /**
     * Adds the fields the formats of the plotted grid refer to.
     */
    public void collect(Set fields, SectionFlags sectionFlags)
    {
        // With no grid set, nothing is added to the set.
        if (this.dataSource != null)
        {
            this.dataSource.collectFields(fields, sectionFlags);
        }
    }

    /**
     * Drops the grid before the superclass drops the report.
     */
    void release()
    {
        // The grid is cleared first, so nothing reaches it through this chart during or after the
        // superclass release.
        this.dataSource = null;
        super.release();
    }
}
