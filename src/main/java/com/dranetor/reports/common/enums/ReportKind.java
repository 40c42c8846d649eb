/*
 * Each kind carries an explicit layout code, 1 for defaultLayout and 2 for fixed, so the codes do
 * not follow the ordinals.
 */
package com.dranetor.reports.common.enums;

/**
 * The layout kind of a report. A fixed report cannot change its kind; defaultLayout is the kind a
 * report takes when it needs the standard layout. getValue gives the kind's layout code.
 */
public enum ReportKind
{
    defaultLayout(1),
    fixed(2);

    private final int value;

    private ReportKind(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
