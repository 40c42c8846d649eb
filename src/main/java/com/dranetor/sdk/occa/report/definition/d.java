/*
 * Keeps one constant, do_, as the only instance, since the constructor is private. toString always
 * returns the one name that a(String) accepts, so a round trip yields do_ again.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * The size of the markers of a chart. Only the default setting exists; ChartStyle saves it under
 * the name "default".
 */
public final class d
{
    public static final d do_ = new d();

    private d()
    {
    }

    /**
     * Parses the name written by toString; any other name throws IndexOutOfBoundsException.
     */
    public static final d a(String value)
    {
        // A null argument throws NullPointerException.
        if (value.equals("default"))
            return do_;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        return "default";
    }
}
