/*
 * A closed set of two directions. Each is a constant holding an int code: value() gives the code,
 * toString gives the name, and from_string parses that name back to the same constant, so
 * instances can be compared with ==.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * Along which groups of a cross-tab a percentage summary is taken.
 */
public final class SummarizedFieldDirection
{
    /**
     * The int codes that value() returns and toString switches on.
     */
    public static final int _horizontal = 0;
    public static final int _vertical = 1;

    public static final SummarizedFieldDirection horizontal = new SummarizedFieldDirection(_horizontal);
    public static final SummarizedFieldDirection vertical = new SummarizedFieldDirection(_vertical);

    private final int value;

    private SummarizedFieldDirection(int value)
    {
        this.value = value;
    }

    /**
     * Parses the name written by toString, matching case; an unknown name throws
     * IndexOutOfBoundsException.
     */
    public static final SummarizedFieldDirection from_string(String value)
    {
        // A null argument throws NullPointerException from equals.
        if (value.equals("horizontal"))
            return horizontal;
        if (value.equals("vertical"))
            return vertical;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        switch (value)
        {
            case _horizontal:
                return "horizontal";
            case _vertical:
                return "vertical";
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
