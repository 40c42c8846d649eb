/*
 * A constant's code is its ordinal; noHour, code 2, leaves out the hour.
 */
package com.dranetor.reports.common.enums;

/**
 * How the hour of a formatted time is shown. The constants stand in the order of their codes,
 * starting at 0.
 */
public enum HourType
{
    leadingZeroHour,
    numericHour,
    noHour
}
