/*
 * A fixed set of sort methods, each identified by an int code from 0 to 7 and each with one shared
 * instance. fromCode maps a code to its instance, isValidCode tells whether a code is one of the
 * eight, and toString returns the constant's name. An unknown code fails an assertion in both
 * fromCode and toString. fromCode then returns a new instance that carries the code, and toString
 * returns an empty string.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

public final class SortMethod
{

    /**
     * Private, so instances come only from the constants below and from fromCode's default branch.
     */
    private SortMethod(int code)
    {
        this.code = code;
    }

    /**
     * Known codes return the shared constants, so they can be compared with ==; for example,
     * fromCode(3) returns numericAscending, while an unknown code such as 9 gives a new object on
     * each call.
     */
    public static SortMethod fromCode(int code)
    {
        switch(code)
        {
            case noSortCode:
                return noSort;

            case alphanumericAscendingCode:
                return alphanumericAscending;

            case alphanumericDescendingCode:
                return alphanumericDescending;

            case numericAscendingCode:
                return numericAscending;

            case numericDescendingCode:
                return numericDescending;

            case dateTimeAscendingCode:
                return dateTimeAscending;

            case dateTimeDescendingCode:
                return dateTimeDescending;

            case dimensionHierarchyCode:
                return dimensionHierarchy;

            default:
            {
                Assertions.check(false);
                return new SortMethod(code);
            }
        }
    }

    /**
     * Lets a caller test a code without triggering the assertion in fromCode.
     */
    public static boolean isValidCode(int code)
    {
        switch(code)
        {
            case noSortCode:
            case alphanumericAscendingCode:
            case alphanumericDescendingCode:
            case numericAscendingCode:
            case numericDescendingCode:
            case dateTimeAscendingCode:
            case dateTimeDescendingCode:
            case dimensionHierarchyCode:
                return true;
        }

        return false;
    }

    public int getCode()
    {
        return code;
    }

    public String toString()
    {
        switch(code)
        {
            case noSortCode:
                return "noSort";

            case alphanumericAscendingCode:
                return "alphanumericAscending";

            case alphanumericDescendingCode:
                return "alphanumericDescending";

            case numericAscendingCode:
                return "numericAscending";

            case numericDescendingCode:
                return "numericDescending";

            case dateTimeAscendingCode:
                return "dateTimeAscending";

            case dateTimeDescendingCode:
                return "dateTimeDescending";

            case dimensionHierarchyCode:
                return "dimensionHierarchy";
        }
        Assertions.check(false, "Unexpected SortMethod");
        return "";
    }

    private final int code;
    /**
     * These codes are used as case labels, so they must stay compile-time constants; each
     * SortMethod constant below is built from the same literal as its code, and the two lists must
     * stay in step.
     */
    public static final int noSortCode = 0;
    public static final int alphanumericAscendingCode = 1;
    public static final int alphanumericDescendingCode = 2;
    public static final int numericAscendingCode = 3;
    public static final int numericDescendingCode = 4;
    public static final int dateTimeAscendingCode = 5;
    public static final int dateTimeDescendingCode = 6;
    public static final int dimensionHierarchyCode = 7;
    public static final SortMethod noSort = new SortMethod(0);
    public static final SortMethod alphanumericAscending = new SortMethod(1);
    public static final SortMethod alphanumericDescending = new SortMethod(2);
    public static final SortMethod numericAscending = new SortMethod(3);
    public static final SortMethod numericDescending = new SortMethod(4);
    public static final SortMethod dateTimeAscending = new SortMethod(5);
    public static final SortMethod dateTimeDescending = new SortMethod(6);
    public static final SortMethod dimensionHierarchy = new SortMethod(7);
}
