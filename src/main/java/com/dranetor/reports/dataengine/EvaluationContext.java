package com.dranetor.reports.dataengine;

/**
 * The formula side of a layout context: a context that formulas of the report are evaluated in.
 */
public interface EvaluationContext
{
}
