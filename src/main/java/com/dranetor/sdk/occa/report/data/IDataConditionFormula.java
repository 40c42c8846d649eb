package com.dranetor.sdk.occa.report.data;

/**
 * A formula used as the condition of a running total.
 */
public interface IDataConditionFormula extends IFormula
{
}
