/*
 * Names the family a chart falls into. Drawing and layout code can then handle all members of a
 * family alike.
 */
package com.dranetor.reports.common.enums.chart;

/**
 * The family of a chart, from its chart type: bar, line and area charts on a numeric or time scale
 * form SCALED_AXIS.
 */
public enum ChartFamily
{
    NONE,
    BAR,
    LINE,
    AREA,
    SCALED_AXIS,
    RADAR,
    PIE,
    DOUGHNUT,
    STOCK,
    THREE_D_RISER,
    THREE_D_SURFACE,
    BUBBLE,
    SCATTER,
    FUNNEL,
    GAUGE,
    HISTOGRAM,
    GANTT
}
