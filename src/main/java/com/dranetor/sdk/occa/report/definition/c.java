/*
 * Keeps one constant, case_, as the only instance, since the constructor is private. toString
 * always returns the one name that a(String) accepts, so a round trip yields case_.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * The size of a pie chart. Only the default setting exists; ChartStyle saves it under the name
 * "default".
 */
public final class c
{
    public static final c case_ = new c();

    private c()
    {
    }

    /**
     * Parses the name written by toString; any other name throws IndexOutOfBoundsException.
     */
    public static final c a(String value)
    {
        // A null argument throws NullPointerException.
        if (value.equals("default"))
            return case_;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        return "default";
    }
}
