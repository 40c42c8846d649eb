/*
 * Keeps one constant, byte_, as the only instance, since the constructor is private. toString
 * always returns the one name that a(String) accepts, so a round trip yields byte_ again.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * The layout of a chart legend. Only the default setting exists; ChartStyle saves it under the
 * name "default".
 */
public final class b
{
    public static final b byte_ = new b();

    private b()
    {
    }

    /**
     * Parses the name written by toString; any other name throws IndexOutOfBoundsException.
     */
    public static final b a(String value)
    {
        // A null argument throws NullPointerException.
        if (value.equals("default"))
            return byte_;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        return "default";
    }
}
