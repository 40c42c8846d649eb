/*
 * A constant's code is its ordinal plus 1, so japaneseCalendar is code 3.
 */
package com.dranetor.reports.common.enums;

/**
 * The calendar a formatted date is written in. The constants stand in the order of their codes,
 * starting at 1.
 */
public enum CalendarType
{
    gregorianCalendar,
    gregorianEnglishCalendar,
    japaneseCalendar
}
