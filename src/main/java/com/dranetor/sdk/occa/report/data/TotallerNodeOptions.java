/*
 * A closed set of node options with one instance, isLeafNode. The private constructor lets callers
 * compare instances by reference, and toString gives the text TotallerNode reads back.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Options of a node of the group tree.
 */
public final class TotallerNodeOptions
{
    public static final int _isLeafNode = 1;

    public static final TotallerNodeOptions isLeafNode = new TotallerNodeOptions(_isLeafNode);

    private final int value;

    private TotallerNodeOptions(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        switch (value)
        {
            case _isLeafNode:
                return "isLeafNode";
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
