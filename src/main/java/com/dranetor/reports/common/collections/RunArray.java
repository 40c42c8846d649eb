/*
 * Keeps two parallel int arrays, starts and lengths, in step: every method reads, writes or shifts
 * both at the same index, and size counts the valid entries. Indexes are checked against size, or
 * against size + 1 when inserting, and an out-of-range index throws IndexOutOfBoundsException.
 */
package com.dranetor.reports.common.collections;

import java.util.Arrays;

/**
 * A list of runs, each a start and a length, addressed by index.
 */
public final class RunArray
{
    /**
     * Entries at size and above are unused; capacity starts at 4 and doubles.
     */
    private int[] starts = new int[4];
    private int[] lengths = new int[4];
    private int size;

    public int size()
    {
        return size;
    }

    public int getStart(int index)
    {
        check(index, size);
        return starts[index];
    }

    public int getLength(int index)
    {
        check(index, size);
        return lengths[index];
    }

    /**
     * Overwrites the run at index.
     */
    public void put(int index, int start, int length)
    {
        check(index, size);
        starts[index] = start;
        lengths[index] = length;
    }

    /**
     * Inserts a run at index; the runs from index on move up by one. index may equal size() to
     * append.
     */
    public void add(int index, int start, int length)
    {
        check(index, size + 1);
        // Doubling when full means the fifth add grows both arrays from 4 to 8; size is never 0
        // here because capacity starts at 4.
        if (size == starts.length)
        {
            starts = Arrays.copyOf(starts, size * 2);
            lengths = Arrays.copyOf(lengths, size * 2);
        }
        // Shifts entries index through size - 1 up one slot; appending (index == size) moves
        // nothing.
        System.arraycopy(starts, index, starts, index + 1, size - index);
        System.arraycopy(lengths, index, lengths, index + 1, size - index);
        starts[index] = start;
        lengths[index] = length;
        size++;
    }

    public void remove(int index)
    {
        check(index, size);
        // Shifts the later entries down over the removed one; the old last slot keeps its stale
        // values beyond size.
        System.arraycopy(starts, index + 1, starts, index, size - index - 1);
        System.arraycopy(lengths, index + 1, lengths, index, size - index - 1);
        size--;
    }

    private static void check(int index, int bound)
    {
        if (index < 0 || index >= bound)
        {
            // The bound in the message is size, or size + 1 when called from add.
            throw new IndexOutOfBoundsException("Index: " + index + ", size: " + bound);
        }
    }
}
