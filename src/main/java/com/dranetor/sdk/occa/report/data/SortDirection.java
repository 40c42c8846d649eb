/*
 * Lists sort directions as a fixed set of shared instances, each holding an int code, so callers
 * compare them with ==. from_string and toString convert between instances and their names, and
 * the two must stay in step so that XML reads back what it wrote. value exposes the int code.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * The direction of a record or group sort. Values 4 to 7 are top and bottom N orders, valid
 * only for a TopNSort; noSort keeps the order of a specified grouping.
 */
public final class SortDirection
{
    public static final int _ascendingOrder = 0;
    public static final int _descendingOrder = 1;
    public static final int _noSort = 2;
    /**
     * Code 3 is not used: the codes jump from noSort at 2 to topNOrder at 4.
     */
    public static final int _topNOrder = 4;
    public static final int _bottomNOrder = 5;
    public static final int _topNPercentage = 6;
    public static final int _bottomNPercentage = 7;

    public static final SortDirection ascendingOrder = new SortDirection(_ascendingOrder);
    public static final SortDirection descendingOrder = new SortDirection(_descendingOrder);
    public static final SortDirection noSort = new SortDirection(_noSort);
    public static final SortDirection topNOrder = new SortDirection(_topNOrder);
    public static final SortDirection bottomNOrder = new SortDirection(_bottomNOrder);
    public static final SortDirection topNPercentage = new SortDirection(_topNPercentage);
    public static final SortDirection bottomNPercentage = new SortDirection(_bottomNPercentage);

    private final int value;

    private SortDirection(int value)
    {
        this.value = value;
    }

    /**
     * Parses the name written by toString, matching case; an unknown name throws
     * IndexOutOfBoundsException.
     */
    public static final SortDirection from_string(String value)
    {
        // Each test calls equals on the argument, so a null value throws NullPointerException. The
        // spelling AscendingOrder matches nothing and reaches the throw below.
        if (value.equals("ascendingOrder"))
            return ascendingOrder;
        if (value.equals("descendingOrder"))
            return descendingOrder;
        if (value.equals("noSort"))
            return noSort;
        if (value.equals("topNOrder"))
            return topNOrder;
        if (value.equals("bottomNOrder"))
            return bottomNOrder;
        if (value.equals("topNPercentage"))
            return topNPercentage;
        if (value.equals("bottomNPercentage"))
            return bottomNPercentage;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        // Each case returns the exact name that from_string accepts. For example, descendingOrder
        // holds code 1, prints as descendingOrder and parses back to the same instance.
        switch (value)
        {
            case _ascendingOrder:
                return "ascendingOrder";
            case _descendingOrder:
                return "descendingOrder";
            case _noSort:
                return "noSort";
            case _topNOrder:
                return "topNOrder";
            case _bottomNOrder:
                return "bottomNOrder";
            case _topNPercentage:
                return "topNPercentage";
            case _bottomNPercentage:
                return "bottomNPercentage";
            // This case cannot be reached, because the private constructor is only called with the
            // seven codes above.
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
