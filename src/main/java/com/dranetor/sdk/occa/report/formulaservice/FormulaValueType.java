/*
 * Enumerates formula value types as scalars, ranges, arrays and arrays of ranges, and maps a
 * constant's name back to the constant.
 */
package com.dranetor.sdk.occa.report.formulaservice;

/**
 * The type of value a formula gives or a function argument takes, written by its name. The names
 * are those of the report engine's formula value types.
 */
public enum FormulaValueType
{
    unknown, number, currency, bool, date, time, dateTime, string,
    numberRange, currencyRange, dateRange, timeRange, dateTimeRange, stringRange,
    numberArray, currencyArray, booleanArray, dateArray, timeArray, dateTimeArray, stringArray,
    numberRangeArray, currencyRangeArray, dateRangeArray, timeRangeArray, dateTimeRangeArray,
    stringRangeArray;

    /**
     * Parses the name written by toString; an unknown name throws IllegalArgumentException.
     */
    public static final FormulaValueType from_string(String value)
    {
        // Enum.valueOf matches names exactly and is case-sensitive, so "number" gives number while
        // "Number" fails. A null name throws NullPointerException.
        return valueOf(value);
    }
}
