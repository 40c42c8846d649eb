/*
 * Gives a fixed set of two grid-line values, none and major, each with an int code and a name that
 * from_string turns back into the same constant.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * The grid lines drawn along a chart axis.
 */
public final class GridType
{
    public static final int _none = 0;
    public static final int _major = 1;

    public static final GridType none = new GridType(_none);
    public static final GridType major = new GridType(_major);

    private final int value;

    private GridType(int value)
    {
        this.value = value;
    }

    /**
     * Parses the name written by toString, matching case; an unknown name throws
     * IndexOutOfBoundsException.
     */
    public static final GridType from_string(String value)
    {
        if (value.equals("none"))
            return none;
        if (value.equals("major"))
            return major;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        // The private constructor is only called for the two constants, so toString always returns
        // a name; for example, major has value 1 and gives "major".
        switch (value)
        {
            case _none:
                return "none";
            case _major:
                return "major";
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
