package com.dranetor.reports.common;

/**
 * The way a report definition compares strings.
 */
public enum StringComparisonMethod
{
}
