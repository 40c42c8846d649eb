/*
 * Declares the settable properties of a chart style and makes a style an IClone. The subtype can
 * only be read through this interface.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * The style of a chart: its type and subtype, legend, grid lines and data axis.
 */
public interface IChartStyle extends IClone
{
    ChartStyleType getType();
    void setType(ChartStyleType type);
    ChartStyleSubtype getSubtype();
    IChartTextOptions getTextOptions();
    void setTextOptions(IChartTextOptions options);
    boolean getEnableShowLegend();
    void setEnableShowLegend(boolean showLegend);
    boolean getIsVertical();
    void setIsVertical(boolean isVertical);
    double getDataAxisMinValue();
    void setDataAxisMinValue(double minValue);
    double getDataAxisMaxValue();
    void setDataAxisMaxValue(double maxValue);
    boolean getEnableDataAxisAutoRange();
    void setEnableDataAxisAutoRange(boolean autoRange);
    /**
     * Each of the three axes takes its grid-line setting from GridType, which is either none or
     * major.
     */
    GridType getGroupAxisGridLine();
    void setGroupAxisGridLine(GridType gridType);
    GridType getSeriesAxisGridLine();
    void setSeriesAxisGridLine(GridType gridType);
    GridType getDataAxisGridLine();
    void setDataAxisGridLine(GridType gridType);
    /**
     * The only NumberFormat value defined is customNumberFormat.
     */
    NumberFormat getDataValueNumberFormat();
    void setDataValueNumberFormat(NumberFormat format);
}
