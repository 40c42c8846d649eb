/*
 * Defines the filter kinds as shared constants, each with an int code. group, code 1, is the only
 * one, and there is no parsing method.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Which filter of the data definition a filter controller edits.
 */
public final class FilterType
{
    public static final int _group = 1;

    public static final FilterType group = new FilterType(_group);

    private final int value;

    private FilterType(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        switch (value)
        {
            case _group:
                return "group";
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
