/*
 * Lists the kinds of join, each with a display name that LinkObject.toString shows, such as "Inner
 * Join".
 */
package com.dranetor.reports.queryengine;

/**
 * How a link joins the records of its two tables: only matching records, or all records of one or
 * both sides.
 */
public enum JoinType
{
    INNER("Inner Join");

    private final String name;

    JoinType(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
