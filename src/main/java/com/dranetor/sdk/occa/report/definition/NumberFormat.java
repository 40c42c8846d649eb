/*
 * Gives a fixed one-value set of chart number formats, whose only constant is customNumberFormat
 * with code 0.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * The number format of a chart axis or data label.
 */
public final class NumberFormat
{
    public static final int _customNumberFormat = 0;

    public static final NumberFormat customNumberFormat = new NumberFormat(_customNumberFormat);

    private final int value;

    private NumberFormat(int value)
    {
        this.value = value;
    }

    /**
     * Parses the name written by toString, matching case; an unknown name throws
     * IndexOutOfBoundsException.
     */
    public static final NumberFormat from_string(String value)
    {
        if (value.equals("customNumberFormat"))
            return customNumberFormat;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        // The private constructor is only called once, for code 0, so toString always returns
        // "customNumberFormat" and the default branch is not reached.
        switch (value)
        {
            case _customNumberFormat:
                return "customNumberFormat";
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
