/*
 * A constant's code is its ordinal: 0 for leading, 1 for trailing.
 */
package com.dranetor.reports.common.enums;

/**
 * Whether the day of the week leads or trails a formatted date. The constants stand in the order
 * of their codes, starting at 0.
 */
public enum DayOfWeekPosition
{
    leadingDayOfWeek,
    trailingDayOfWeek
}
