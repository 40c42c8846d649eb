/*
 * Keeps one constant, case_, as the only instance, since the constructor is private. toString
 * always returns the one name that a(String) accepts, so a round trip yields case_ again.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * The size of the bars of a chart. Only the default setting exists; ChartStyle saves it under the
 * name "default".
 */
public final class i
{
    public static final i case_ = new i();

    private i()
    {
    }

    /**
     * Parses the name written by toString; any other name throws IndexOutOfBoundsException.
     */
    public static final i a(String value)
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
