/*
 * Carries a client's chart request as three final values set once in the constructor and read
 * directly. The constructor takes them as given without any check, so either style field may be
 * null.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.sdk.occa.report.definition.ChartStyleType;
import com.dranetor.sdk.occa.report.definition.ChartStyleSubtype;

/**
 * A chart as a client asks for it: the chart type and style codes of the client's chart style and
 * whether the chart is reversed. ChartDefinition.fromSpec turns it into a chart definition.
 */
public class ChartSpec
{
    public final ChartStyleType chartType;
    public final ChartStyleSubtype chartStyle;
    public final boolean reversed;

    public ChartSpec(ChartStyleType chartType, ChartStyleSubtype chartStyle, boolean reversed)
    {
        this.chartType = chartType;
        this.chartStyle = chartStyle;
        this.reversed = reversed;
    }
}
