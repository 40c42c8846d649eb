package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * The texts of a chart.
 */
public interface IChartTextOptions extends IClone
{
}
