/*
 * Two shared instances that name whether a cursor is read-only or read-write, each with an int
 * code that value() returns and toString maps to a name.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Whether a cursor over a record batch may append records.
 */
public final class CursorType
{
    public static final int _readOnly = 0;
    public static final int _readAndWrite = 1;

    public static final CursorType readOnly = new CursorType(_readOnly);
    public static final CursorType readAndWrite = new CursorType(_readAndWrite);

    private final int value;

    private CursorType(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        switch (value)
        {
            case _readOnly:
                return "readOnly";
            case _readAndWrite:
                return "readAndWrite";
            default:
                // Not reached by the two constants.
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
