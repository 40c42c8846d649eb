/*
 * Enumerates thirteen object type codes as shared constants: NONE with value -1, and FIRST through
 * TWELFTH with values 0 to 11. fromValue returns the constant for a known value, so callers can
 * compare the results with ==, and getValue gives the int back. Each int constant, such as
 * FIFTH_VALUE, equals the value of its matching object constant.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

public final class ReportObjectType
{
    private int value = 0;

    private ReportObjectType(int i)
    {
        value = i;
    }

    public static final ReportObjectType fromValue(int i)
    {
        switch (i)
        {
            // Example: fromValue(4) returns FIFTH, and FIFTH.getValue() gives 4 again;
            // fromValue(-1) returns NONE.
            case -1:
                return NONE;
            case 0:
                return FIRST;
            case 1:
                return SECOND;
            case 2:
                return THIRD;
            case 3:
                return FOURTH;
            case 4:
                return FIFTH;
            case 5:
                return SIXTH;
            case 6:
                return SEVENTH;
            case 7:
                return EIGHTH;
            case 8:
                return NINTH;
            case 9:
                return TENTH;
            case 10:
                return ELEVENTH;
            case 11:
                return TWELFTH;
            default:
                // Values below -1 or above 11 fail the assertion; if execution continues, a new
                // instance is returned that equals no constant, since equals is not overridden.
                Assertions.check(false);
                return new ReportObjectType(i);
        }
    }

    public int getValue()
    {
        return value;
    }

    public static final int NONE_VALUE = -1;
    public static final int FIRST_VALUE = 0;
    public static final int SECOND_VALUE = 1;
    public static final int THIRD_VALUE = 2;
    public static final int FOURTH_VALUE = 3;
    public static final int FIFTH_VALUE = 4;
    public static final int SIXTH_VALUE = 5;
    public static final int SEVENTH_VALUE = 6;
    public static final int EIGHTH_VALUE = 7;
    public static final int NINTH_VALUE = 8;
    public static final int TENTH_VALUE = 9;
    public static final int ELEVENTH_VALUE = 10;
    public static final int TWELFTH_VALUE = 11;
    public static final ReportObjectType NONE = new ReportObjectType(-1);
    public static final ReportObjectType FIRST = new ReportObjectType(0);
    public static final ReportObjectType SECOND = new ReportObjectType(1);
    public static final ReportObjectType THIRD = new ReportObjectType(2);
    public static final ReportObjectType FOURTH = new ReportObjectType(3);
    public static final ReportObjectType FIFTH = new ReportObjectType(4);
    public static final ReportObjectType SIXTH = new ReportObjectType(5);
    public static final ReportObjectType SEVENTH = new ReportObjectType(6);
    public static final ReportObjectType EIGHTH = new ReportObjectType(7);
    public static final ReportObjectType NINTH = new ReportObjectType(8);
    public static final ReportObjectType TENTH = new ReportObjectType(9);
    public static final ReportObjectType ELEVENTH = new ReportObjectType(10);
    public static final ReportObjectType TWELFTH = new ReportObjectType(11);
}
