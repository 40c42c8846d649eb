/*
 * Type-safe kind constants wrapping int codes, each also public as an _-prefixed int for use in
 * switch statements. The constructor is private, so the three constants are the only instances and
 * == compares kinds.
 */
package com.dranetor.sdk.occa.report.lib;

/**
 * The kind of a report object, used to pick report objects of one kind and to name new ones.
 * The only instances are the constants below.
 */
public final class ReportObjectKind
{
    public static final int _field = 1;
    public static final int _crosstab = 8;
    public static final int _chart = 10;

    public static final ReportObjectKind field = new ReportObjectKind(_field);
    public static final ReportObjectKind crosstab = new ReportObjectKind(_crosstab);
    public static final ReportObjectKind chart = new ReportObjectKind(_chart);

    private final int code;

    private ReportObjectKind(int code)
    {
        this.code = code;
    }

    /**
     * Returns the wrapped code; for example, crosstab gives 8.
     */
    public int value()
    {
        return code;
    }
}
