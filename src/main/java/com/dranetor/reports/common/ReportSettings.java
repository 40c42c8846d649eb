/*
 * Represents a group-tree node as an int array that is copied for every derived path and never
 * exposed, so instances are immutable and can serve as map keys through equals and hashCode.
 */
package com.dranetor.reports.common;

import java.util.Arrays;

/**
 * An immutable path of group ordinals that leads from the root of a group tree to one node: the
 * ordinal of the group at level 1, then at level 2, and so on. ROOT is the empty path. Paths with
 * the same ordinals are equal.
 */
public final class ReportSettings
{
    /** The path with no ordinals: the root of the tree. */
    public static final ReportSettings ROOT = new ReportSettings(new int[0]);

    private final int[] ordinals;

    private ReportSettings(int[] ordinals)
    {
        this.ordinals = ordinals;
    }

    /**
     * The number of group levels in this path; 0 for ROOT.
     */
    public int getLevel()
    {
        return ordinals.length;
    }

    /**
     * The ordinal at a level, counted from 1 up to getLevel().
     */
    public int getGroupIndex(int level)
    {
        // Level 1 reads index 0; a level outside 1 to getLevel() throws
        // ArrayIndexOutOfBoundsException.
        return ordinals[level - 1];
    }

    /**
     * This path with one more level whose ordinal is the one given.
     */
    public ReportSettings child(int ordinal)
    {
        // Example: [2, 5].child(3) copies into an array one longer and gives [2, 5, 3].
        int[] longer = Arrays.copyOf(ordinals, ordinals.length + 1);
        longer[ordinals.length] = ordinal;
        return new ReportSettings(longer);
    }

    /**
     * This path without its last level. ROOT has no parent and gives null.
     */
    public ReportSettings parent()
    {
        if (ordinals.length == 0)
        {
            return null;
        }
        // [2, 5, 3] gives [2, 5]; a level-1 path gives a new empty path that equals ROOT.
        return new ReportSettings(Arrays.copyOf(ordinals, ordinals.length - 1));
    }

    /**
     * The path to the next node at the same level: the last ordinal plus one.
     */
    public ReportSettings nextSibling()
    {
        return withLast(1);
    }

    /**
     * The path to the previous node at the same level: the last ordinal minus one.
     */
    public ReportSettings previousSibling()
    {
        return withLast(-1);
    }

    private ReportSettings withLast(int step)
    {
        // ROOT has no last ordinal, so both sibling methods give null for it.
        if (ordinals.length == 0)
        {
            return null;
        }
        // Clones before the change so this path keeps its ordinals: [2, 5] with step -1 gives [2,
        // 4].
        int[] moved = (int[]) ordinals.clone();
        moved[moved.length - 1] += step;
        return new ReportSettings(moved);
    }

    public boolean equals(Object other)
    {
        return other instanceof ReportSettings
            && Arrays.equals(ordinals, ((ReportSettings) other).ordinals);
    }

    public int hashCode()
    {
        // Consistent with equals: equal ordinal arrays have equal hashes.
        return Arrays.hashCode(ordinals);
    }

    public String toString()
    {
        return Arrays.toString(ordinals);
    }
}
