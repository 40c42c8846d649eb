/*
 * A constant's code is its ordinal: 0 for the long format, 1 for the short one, 2 for custom.
 */
package com.dranetor.reports.common.enums;

/**
 * Which date format a field uses: the system long or short date format, or its own custom one. The
 * constants stand in the order of their codes, starting at 0.
 */
public enum WindowsDefaultType
{
    windowsLong,
    windowsShort,
    custom
}
