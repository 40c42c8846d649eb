/*
 * A constant's code is its ordinal: 0 for twelve hours, 1 for twenty-four.
 */
package com.dranetor.reports.common.enums;

/**
 * Whether a formatted time uses a 12-hour or a 24-hour clock. The constants stand in the order of
 * their codes, starting at 0.
 */
public enum TimeBase
{
    twelveHour,
    twentyFourHour
}
