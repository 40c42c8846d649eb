/*
 * Enumerates four report kinds (detail, group, cross-tab and OLAP) as shared constants with int
 * values 0 to 3. fromValue maps an int to its constant, so known kinds can be compared with ==.
 * toString gives a short name for each kind.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

public final class ReportKind
{
    private int value = 0;

    private ReportKind(int i)
    {
        value = i;
    }

    public static final ReportKind fromValue(int i)
    {
        switch (i)
        {
            case 0:
                return DETAIL;
            case 1:
                return GROUP;
            case 2:
                return CROSS_TAB;
            case 3:
                return OLAP;
            default:
                // Any other value fails the assertion; if execution continues, the result is a new
                // instance that matches no constant by reference and prints as ?.
                Assertions.check(false);
                return new ReportKind(i);
        }
    }

    public int getValue()
    {
        return value;
    }

    public String toString()
    {
        switch (value)
        {
            case 0:
                return "detail";
            case 1:
                return "group";
            case 2:
                return "crossTab";
            case 3:
                return "olap";
            default:
                return "?";
        }
    }

    public static final int DETAIL_VALUE = 0;
    public static final int GROUP_VALUE = 1;
    public static final int CROSS_TAB_VALUE = 2;
    public static final int OLAP_VALUE = 3;
    public static final ReportKind DETAIL = new ReportKind(0);
    public static final ReportKind GROUP = new ReportKind(1);
    public static final ReportKind CROSS_TAB = new ReportKind(2);
    public static final ReportKind OLAP = new ReportKind(3);
}
