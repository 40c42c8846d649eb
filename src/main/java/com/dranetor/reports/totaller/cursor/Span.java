/*
 * Describes where a level-layout node stands as an immutable value. LevelLayout.getSpan fills it,
 * and TotallerTree.evaluate keys its summary cache by its index and count.
 */
package com.dranetor.reports.totaller.cursor;

/**
 * Where a node of a level layout stands: its first row (its index), the number of its rows, and
 * either the first row again and its index among its parent's children, or, for a node whose rows
 * form several runs, the first and last of the layout's runs it takes.
 */
class Span
{
    private final int index;
    private final int count;
    private final int start;
    private final int end;
    /**
     * LevelLayout.getSpan passes false here, so start and end hold the start row and the sibling
     * index.
     */
    private final boolean multiRun;
    /**
     * LevelLayout.getSpan sets this from TreeNode.isMerged.
     */
    private final boolean more;

    Span(int index, int count, int start, int end, boolean multiRun, boolean more)
    {
        this.index = index;
        this.count = count;
        this.start = start;
        this.end = end;
        this.multiRun = multiRun;
        this.more = more;
    }

    /**
     * Copies all six fields unchanged.
     */
    Span(Span other)
    {
        this(other.index, other.count, other.start, other.end, other.multiRun, other.more);
    }

    int getIndex()
    {
        return index;
    }

    int getCount()
    {
        return count;
    }

    int getStart()
    {
        return start;
    }

    int getEnd()
    {
        return end;
    }

    boolean isMultiRun()
    {
        return multiRun;
    }

    /**
     * Whether other nodes were merged into the node.
     */
    boolean hasMore()
    {
        return more;
    }
}
