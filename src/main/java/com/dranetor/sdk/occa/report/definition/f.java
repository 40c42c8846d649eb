/*
 * Keeps one constant, try_, as the only instance, since the constructor is private. toString
 * always returns the one name that a(String) accepts, so a round trip yields try_ again.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * The shape of the markers of a chart. Only the default setting exists; ChartStyle saves it under
 * the name "default".
 */
public final class f
{
    public static final f try_ = new f();

    private f()
    {
    }

    /**
     * Parses the name written by toString; any other name throws IndexOutOfBoundsException.
     */
    public static final f a(String value)
    {
        // A null argument throws NullPointerException.
        if (value.equals("default"))
            return try_;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        return "default";
    }
}
