/*
 * Holds int values by 1-based position in an array that is never written after construction, so
 * instances can be shared; with builds each new mapping from a copy.
 */
package com.dranetor.reports.common;

import java.util.Arrays;

/**
 * An immutable map from positions 1, 2, ... up to size() to int values. Positions that were never
 * given a value hold 0.
 */
public final class IndexMapping
{
    public static final IndexMapping EMPTY = new IndexMapping(new int[0]);

    private final int[] values;

    private IndexMapping(int[] values)
    {
        this.values = values;
    }

    /**
     * The highest position that holds a value.
     */
    public int size()
    {
        return values.length;
    }

    public int get(int position)
    {
        return values[position - 1];
    }

    /**
     * A mapping like this one where position holds value; this one is left unchanged.
     */
    public IndexMapping with(int position, int value)
    {
        // The copy grows to the position when it lies past the end, padding with 0: EMPTY.with(3,
        // 7) gives 0, 0, 7 and size 3.
        int[] copy = Arrays.copyOf(values, Math.max(values.length, position));
        copy[position - 1] = value;
        return new IndexMapping(copy);
    }
}
