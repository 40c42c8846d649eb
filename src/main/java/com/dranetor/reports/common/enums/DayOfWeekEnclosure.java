/*
 * A constant's code is its ordinal, so each full-width variant comes right after its plain one:
 * parentheses are 1 and 2, square brackets 3 and 4.
 */
package com.dranetor.reports.common.enums;

/**
 * How the day of the week in a formatted date is enclosed: not at all, in parentheses or in square
 * brackets (FW: full-width). The constants stand in the order of their codes, starting at 0.
 */
public enum DayOfWeekEnclosure
{
    dayOfWeekNotEnclosed,
    dayOfWeekInParentheses,
    dayOfWeekInFWParentheses,
    dayOfWeekInSquareBrackets,
    dayOfWeekInFWSquareBrackets
}
