/*
 * A constant's code is its ordinal: 0 puts the marker before the time, 1 puts it after.
 */
package com.dranetor.reports.common.enums;

/**
 * Where the AM/PM marker of a formatted time goes: before or after the time. The constants stand
 * in the order of their codes, starting at 0.
 */
public enum AMPMType
{
    ampmBefore,
    ampmAfter
}
