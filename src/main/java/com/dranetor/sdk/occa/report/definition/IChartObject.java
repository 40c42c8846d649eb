/*
 * Declares a report object that gives access to its chart definition.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * A chart placed in the report.
 */
public interface IChartObject extends IReportObject
{
    IChartDefinition getChartDefinition();
}
