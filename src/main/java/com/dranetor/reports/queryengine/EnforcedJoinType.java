/*
 * Lists the ways a link can be enforced, each with a display name that LinkObject.toString prints
 * after the join type.
 */
package com.dranetor.reports.queryengine;

/**
 * Whether a link is kept in the query even where no field of one of its tables is used: not at
 * all, from either side, or only from its from or its to table.
 */
public enum EnforcedJoinType
{
    NOT_ENFORCED("Not Enforced");

    private final String name;

    EnforcedJoinType(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
