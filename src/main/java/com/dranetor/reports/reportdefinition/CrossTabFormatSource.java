/*
 * Holds only the nested Kind enum; the private constructor keeps the outer class from being
 * created.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Where the cell format of a cross-tab comes from.
 */
public final class CrossTabFormatSource
{
    /**
     * The format a new cross-tab starts with, a predefined style, or settings of the user's own.
     */
    public enum Kind
    {
        DEFAULT,
        STYLE,
        CUSTOM
    }

    private CrossTabFormatSource()
    {
    }
}
