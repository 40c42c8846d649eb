/*
 * Declares a chart definition's access to its data fields.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.Fields;

/**
 * What a chart shows: the fields it plots.
 */
public interface IChartDefinition
{
    Fields getDataFields();
}
