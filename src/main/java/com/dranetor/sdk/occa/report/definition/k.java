/*
 * Keeps one constant, int_, as the only instance, since the constructor is private. toString
 * always returns the one name that a(String) accepts, so a round trip yields int_ again.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * Which values a chart shows at its data points. Only the default setting exists; ChartStyle saves
 * it under the name "default".
 */
public final class k
{
    public static final k int_ = new k();

    private k()
    {
    }

    /**
     * Parses the name written by toString; any other name throws IndexOutOfBoundsException.
     */
    public static final k a(String value)
    {
        // A null argument throws NullPointerException.
        if (value.equals("default"))
            return int_;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        return "default";
    }
}
