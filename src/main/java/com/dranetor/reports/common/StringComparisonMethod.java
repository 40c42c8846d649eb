package com.dranetor.reports.common;

/**
 * The way a report definition compares strings.
 */
public enum StringComparisonMethod
{
    /** Strings are compared by the collation rules of a locale. */
    LOCALE
}
