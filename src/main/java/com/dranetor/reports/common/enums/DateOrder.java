/*
 * A constant's code is its ordinal: 0 year-month-day, 1 day-month-year, 2 month-day-year.
 */
package com.dranetor.reports.common.enums;

/**
 * The order of year, month and day in a formatted date. The constants stand in the order of their
 * codes, starting at 0.
 */
public enum DateOrder
{
    yearMonthDay,
    dayMonthYear,
    monthDayYear
}
