/*
 * Keeps one constant, q, as the only instance, since the constructor is private. toString always
 * returns the one name that a(String) accepts, so a round trip yields q again.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * The viewing angle of a chart. Only the default setting exists; ChartStyle saves it under the
 * name "default".
 */
public final class j
{
    public static final j q = new j();

    private j()
    {
    }

    /**
     * Parses the name written by toString; any other name throws IndexOutOfBoundsException.
     */
    public static final j a(String value)
    {
        // A null argument throws NullPointerException.
        if (value.equals("default"))
            return q;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        return "default";
    }
}
