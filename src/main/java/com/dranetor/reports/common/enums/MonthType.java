/*
 * A constant's code is its ordinal, from numericMonth 0 to noMonth 4.
 */
package com.dranetor.reports.common.enums;

/**
 * How the month of a formatted date is shown. The constants stand in the order of their codes,
 * starting at 0.
 */
public enum MonthType
{
    numericMonth,
    leadingZeroMonth,
    shortMonth,
    longMonth,
    noMonth
}
