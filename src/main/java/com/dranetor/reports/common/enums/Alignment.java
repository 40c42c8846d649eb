/*
 * Gives each alignment a fixed int code that does not depend on declaration order; intValue and
 * fromInt convert in both directions.
 */
package com.dranetor.reports.common.enums;

/**
 * The alignment of text, a tab stop or an object. Codes 1 to 5 align horizontally (left, centre,
 * right, justified, on the decimal point) and 6 to 8 vertically (top, centre, bottom); 0 keeps the
 * default for the object.
 */
public enum Alignment
{
    DEFAULT(0),
    LEFT(1),
    CENTER(2),
    RIGHT(3),
    JUSTIFIED(4),
    DECIMAL(5),
    TOP(6),
    VERTICAL_CENTER(7),
    BOTTOM(8);

    private final int code;

    private Alignment(int code)
    {
        this.code = code;
    }

    public int intValue()
    {
        return code;
    }

    /**
     * An unknown code throws IllegalArgumentException.
     */
    public static Alignment fromInt(int code)
    {
        // A linear search over the nine constants; for example, code 7 gives VERTICAL_CENTER.
        for (Alignment alignment : values())
        {
            if (alignment.code == code)
            {
                return alignment;
            }
        }
        throw new IllegalArgumentException("Unknown alignment " + code);
    }
}
