/*
 * A constant's code is its ordinal; noMinute, code 2, leaves out the minutes.
 */
package com.dranetor.reports.common.enums;

/**
 * How the minutes of a formatted time are shown. The constants stand in the order of their codes,
 * starting at 0.
 */
public enum MinuteType
{
    leadingZeroMinute,
    numericMinute,
    noMinute
}
