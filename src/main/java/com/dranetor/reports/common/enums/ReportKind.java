package com.dranetor.reports.common.enums;

/**
 * The layout kind of a report. A fixed report cannot change its kind; defaultLayout is the kind a
 * report takes when it needs the standard layout.
 */
public enum ReportKind
{
    defaultLayout,
    fixed
}
