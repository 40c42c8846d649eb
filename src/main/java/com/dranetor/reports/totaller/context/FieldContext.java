/*
 * Immutable bundle of the report definition, the chart data source being totalled and the
 * TotallerContext that supplies rows; all three are set once in the constructor and only read
 * afterwards.
 */
package com.dranetor.reports.totaller.context;

import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.ReportDefinition;

/**
 * What the totaller of a cross-tab totals: the cross-tab, the report it is in, and the records
 * and groups of the report.
 */
public class FieldContext
{
    private final ReportDefinition definition;
    private final ChartDataSource field;
    private final TotallerContext rowSource;

    public FieldContext(ReportDefinition definition, ChartDataSource field, TotallerContext rowSource)
    {
        this.definition = definition;
        this.field = field;
        this.rowSource = rowSource;
    }

    public ReportDefinition getDefinition()
    {
        return definition;
    }

    public ChartDataSource getField()
    {
        return field;
    }

    public TotallerContext getRowSource()
    {
        return rowSource;
    }
}
