/*
 * Keeps one constant, for_, as the only instance, since the constructor is private. toString
 * always returns the one name that a(String) accepts, so a round trip yields for_ again.
 */
package com.dranetor.sdk.occa.report.definition;

/**
 * How far the slices of a pie chart are detached. Only the default setting exists; ChartStyle
 * saves it under the name "default".
 */
public final class m
{
    public static final m for_ = new m();

    private m()
    {
    }

    /**
     * Parses the name written by toString; any other name throws IndexOutOfBoundsException.
     */
    public static final m a(String value)
    {
        // A null argument throws NullPointerException.
        if (value.equals("default"))
            return for_;
        throw new IndexOutOfBoundsException();
    }

    public String toString()
    {
        return "default";
    }
}
