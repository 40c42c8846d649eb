/*
 * A constant's code is its ordinal; noDayOfWeek, code 2, leaves out the day of the week.
 */
package com.dranetor.reports.common.enums;

/**
 * How the day of the week in a formatted date is shown. The constants stand in the order of their
 * codes, starting at 0.
 */
public enum DayOfWeekType
{
    shortDayOfWeek,
    longDayOfWeek,
    noDayOfWeek
}
