/*
 * Wraps a unit code. Code 0 maps to the shared DEFAULT, and any other code gets a fresh instance.
 */
package com.dranetor.reports.reportdefinition;

/**
 * The unit of measure of a set of format options, stored as a one-byte code. Only the default unit
 * (code 0) has a shared instance; other codes are kept as read, so every code round-trips through
 * fromCode and getCode.
 */
public final class FieldUnit
{
    public static final FieldUnit DEFAULT = new FieldUnit(0);

    private final int code;

    private FieldUnit(int code)
    {
        this.code = code;
    }

    public static FieldUnit fromCode(int code)
    {
        // Two calls with the same nonzero code give distinct objects, so compare units by getCode,
        // not ==.
        return code == DEFAULT.code ? DEFAULT : new FieldUnit(code);
    }

    public int getCode()
    {
        return this.code;
    }
}
