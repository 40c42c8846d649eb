/*
 * Type-safe enumeration of three name kinds, each a shared instance wrapping an int code, with
 * toString giving its name.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Which of a field's names a lookup compares.
 */
public final class FieldDisplayNameType
{
    public static final int _shortName = 0;
    public static final int _longName = 1;
    public static final int _formulaName = 2;

    public static final FieldDisplayNameType shortName = new FieldDisplayNameType(_shortName);
    public static final FieldDisplayNameType longName = new FieldDisplayNameType(_longName);
    public static final FieldDisplayNameType formulaName = new FieldDisplayNameType(_formulaName);

    private final int value;

    private FieldDisplayNameType(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        switch (value)
        {
            case _shortName:
                return "shortName";
            case _longName:
                return "longName";
            case _formulaName:
                return "formulaName";
            // Unreachable for these instances, since the private constructor only builds the three
            // listed above.
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
