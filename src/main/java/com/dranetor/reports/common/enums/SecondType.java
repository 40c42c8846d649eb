package com.dranetor.reports.common.enums;

/**
 * How the seconds of a formatted time are shown. The constants stand in the order of their codes,
 * starting at 0.
 */
public enum SecondType
{
    leadingZeroSecond,
    numericSecond,
    noSecond
}
