/*
 * Compares two values that may be null. Two nulls count as equal, and one null against a value
 * counts as unequal. This check runs before any method is called on either side, so callers need
 * no null checks of their own.
 */
package com.dranetor.client.helper;

import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * Null-safe comparisons used by the copyTo and hasContent methods of the report model.
 */
public final class CloneUtil
{
    private CloneUtil()
    {
    }

    /**
     * True when both are null, or when first has the same content as second: by its hasContent
     * when first is an IClone, else by equals.
     */
    public static boolean hasContent(Object first, Object second)
    {
        if (first == null || second == null)
        {
            return first == second;
        }
        // Only first is tested for IClone, so the result can depend on argument order:
        // hasContent(a, b) and hasContent(b, a) may differ when only one of them is an IClone.
        if (first instanceof IClone)
        {
            return ((IClone) first).hasContent(second);
        }
        return first.equals(second);
    }

    /**
     * True when both are null or equal.
     */
    public static boolean equalObjects(Object first, Object second)
    {
        if (first == null || second == null)
        {
            return first == second;
        }
        return first.equals(second);
    }

    public static boolean equalStrings(String first, String second)
    {
        return equalObjects(first, second);
    }

    /**
     * Keeps the same null rule as equalObjects, then compares without case, so "Abc" and "aBC"
     * match.
     */
    public static boolean equalStringsIgnoreCase(String first, String second)
    {
        if (first == null || second == null)
        {
            return first == second;
        }
        return first.equalsIgnoreCase(second);
    }
}
