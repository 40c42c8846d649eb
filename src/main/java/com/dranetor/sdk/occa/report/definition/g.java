/*
 * Keeps one constant, char_, as the only instance, since the constructor is private. toString
 * always returns the one name that a(String) accepts, so a round trip yields char_ again.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * The position of a chart legend. Only the default setting exists; ChartStyle saves it under the
 * name "default".
 */
public final class g
{
    public static final g char_ = new g();

    private g()
    {
    }

    /**
     * Parses the name written by toString; any other name throws IndexOutOfBoundsException.
     */
    public static final g a(String value)
    {
        // A null argument throws NullPointerException.
        if (value.equals("default"))
            return char_;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        return "default";
    }
}
