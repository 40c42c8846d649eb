/*
 * Type-safe enumeration of the steps a date grouping uses, with twelve shared instances each
 * wrapping an int code, plus the codes as constants for switch statements. The private constructor
 * means only these instances exist, so they can be compared with ==. toString and from_string map
 * each instance to and from its name, and from_string is what DateGroupOptions uses to read the
 * value back.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * How a group on a date, time or date-time field splits its values. Values 0 to 7 group by
 * date and 8 to 11 by time of day.
 */
public final class DateCondition
{
    /**
     * The codes run without gaps from 0 to 11 and serve as the case labels in toString.
     */
    public static final int _daily = 0;
    public static final int _weekly = 1;
    public static final int _biweekly = 2;
    public static final int _semimonthly = 3;
    public static final int _monthly = 4;
    public static final int _quarterly = 5;
    public static final int _semiannually = 6;
    public static final int _annually = 7;
    public static final int _second = 8;
    public static final int _minute = 9;
    public static final int _hour = 10;
    public static final int _AMPM = 11;

    /**
     * Shared instances: DateGroupOptions.hasContent compares them by reference, which works only
     * because no other instances can be made.
     */
    public static final DateCondition daily = new DateCondition(_daily);
    public static final DateCondition weekly = new DateCondition(_weekly);
    public static final DateCondition biweekly = new DateCondition(_biweekly);
    public static final DateCondition semimonthly = new DateCondition(_semimonthly);
    public static final DateCondition monthly = new DateCondition(_monthly);
    public static final DateCondition quarterly = new DateCondition(_quarterly);
    public static final DateCondition semiannually = new DateCondition(_semiannually);
    public static final DateCondition annually = new DateCondition(_annually);
    public static final DateCondition second = new DateCondition(_second);
    public static final DateCondition minute = new DateCondition(_minute);
    public static final DateCondition hour = new DateCondition(_hour);
    public static final DateCondition AMPM = new DateCondition(_AMPM);

    private final int value;

    private DateCondition(int value)
    {
        this.value = value;
    }

    /**
     * Parses the name written by toString, matching case; an unknown name throws
     * IndexOutOfBoundsException.
     */
    public static final DateCondition from_string(String value)
    {
        // A null name throws NullPointerException at the first equals. Example: "hour" fails the
        // first ten checks and returns the hour instance.
        if (value.equals("daily"))
            return daily;
        if (value.equals("weekly"))
            return weekly;
        if (value.equals("biweekly"))
            return biweekly;
        if (value.equals("semimonthly"))
            return semimonthly;
        if (value.equals("monthly"))
            return monthly;
        if (value.equals("quarterly"))
            return quarterly;
        if (value.equals("semiannually"))
            return semiannually;
        if (value.equals("annually"))
            return annually;
        if (value.equals("second"))
            return second;
        if (value.equals("minute"))
            return minute;
        if (value.equals("hour"))
            return hour;
        if (value.equals("AMPM"))
            return AMPM;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        switch (value)
        {
            case _daily:
                return "daily";
            case _weekly:
                return "weekly";
            case _biweekly:
                return "biweekly";
            case _semimonthly:
                return "semimonthly";
            case _monthly:
                return "monthly";
            case _quarterly:
                return "quarterly";
            case _semiannually:
                return "semiannually";
            case _annually:
                return "annually";
            case _second:
                return "second";
            case _minute:
                return "minute";
            case _hour:
                return "hour";
            case _AMPM:
                return "AMPM";
            // Unreachable for the instances above, since the constructor is private and every code
            // it is given has a case.
            default:
                return null;
        }
    }

    /**
     * The int code, for example 4 for monthly, usable with the underscore constants in a switch.
     */
    public int value()
    {
        return value;
    }
}
