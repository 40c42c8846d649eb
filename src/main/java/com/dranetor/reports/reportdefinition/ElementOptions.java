/*
 * Immutable holder of three public final flags, each fixed by the constructor in argument order,
 * with no defaults.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Three switches that say which elements of a formatted report a search takes in; the subclass
 * adds one more.
 */
public class ElementOptions
{
    public final boolean first;
    public final boolean second;
    public final boolean third;

    public ElementOptions(boolean first, boolean second, boolean third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
