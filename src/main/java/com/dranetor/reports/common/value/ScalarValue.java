package com.dranetor.reports.common.value;

/**
 * A single formula value (a number, currency amount, boolean, date, time, date-time or string), as
 * opposed to a range or an array of values.
 */
public abstract class ScalarValue extends FormulaValue
{
}
