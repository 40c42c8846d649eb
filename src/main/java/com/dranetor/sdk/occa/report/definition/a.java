/*
 * Keeps one constant, do_, as the only instance, since the constructor is private. toString always
 * returns the one name that a(String) accepts, so a round trip yields do_ again.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * The division method of a chart axis. Only the default setting exists; ChartStyle saves it under
 * the name "default".
 */
public final class a
{
    public static final a do_ = new a();

    private a()
    {
    }

    /**
     * Parses the name written by toString; any other name throws IndexOutOfBoundsException.
     */
    public static final a a(String value)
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
