/*
 * Stores ints in an array of which only the first size slots count; add doubles the array when
 * full and remove shifts later values left.
 */
package com.dranetor.reports.common;

import java.util.Arrays;

/**
 * A growable list of int values.
 */
public final class IntVector
{
    private int[] values;
    private int size;

    public IntVector(int capacity)
    {
        // At least one slot, so the doubling in add never starts from length 0 and stays at 0.
        this.values = new int[Math.max(capacity, 1)];
    }

    public int size()
    {
        return size;
    }

    public int get(int index)
    {
        if (index < 0 || index >= size)
        {
            throw new IndexOutOfBoundsException("Index: " + index + ", size: " + size);
        }
        return values[index];
    }

    public void add(int value)
    {
        if (size == values.length)
        {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    /**
     * Removes the first occurrence of the value, if there is one.
     */
    public void remove(int value)
    {
        for (int i = 0; i < size; i++)
        {
            if (values[i] == value)
            {
                // Moves the values after i one place left; the slot just past the new size keeps
                // an old value that get never reads.
                System.arraycopy(values, i + 1, values, i, size - i - 1);
                size--;
                return;
            }
        }
    }
}
