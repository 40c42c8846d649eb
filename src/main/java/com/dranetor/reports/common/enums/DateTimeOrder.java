/*
 * A constant's code is its ordinal, from 0 for dateThenTime to 3 for timeOnly.
 */
package com.dranetor.reports.common.enums;

/**
 * Which parts of a formatted date-time are shown, and in what order. The constants stand in the
 * order of their codes, starting at 0.
 */
public enum DateTimeOrder
{
    dateThenTime,
    timeThenDate,
    dateOnly,
    timeOnly
}
