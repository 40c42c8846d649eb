/*
 * Stored as ordinal codes, so the declaration order is the code order.
 */
package com.dranetor.reports.common.enums;

/**
 * How a boolean field is written out: True/False, T/F, Yes/No, Y/N or 1/0.
 */
public enum BooleanOutputType
{
    trueOrFalse,
    tOrF,
    yesOrNo,
    yOrN,
    oneOrZero;

    /**
     * The code, from 0 for trueOrFalse to 4 for oneOrZero.
     */
    public int value()
    {
        return ordinal();
    }

    /**
     * An unknown code throws IllegalArgumentException.
     */
    public static BooleanOutputType fromInt(int code)
    {
        // For example, 2 gives yesOrNo, while 5 is past oneOrZero and throws.
        if (code < 0 || code >= values().length)
        {
            throw new IllegalArgumentException("Unknown boolean output type " + code);
        }
        return values()[code];
    }
}
