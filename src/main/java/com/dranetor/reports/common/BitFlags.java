/*
 * Stateless helpers. set returns a new value instead of changing anything.
 */
package com.dranetor.reports.common;

/**
 * Sets and tests single bits of an int, bit 0 being the lowest.
 */
public final class BitFlags
{
    private BitFlags()
    {
    }

    /**
     * Returns flags with the given bit set.
     */
    public static int set(int flags, int bit)
    {
        return flags | (1 << bit);
    }

    public static boolean isSet(int flags, int bit)
    {
        // For example, flags 8 with bit 3 gives true. Java masks the shift count to the range 0 to
        // 31.
        return (flags & (1 << bit)) != 0;
    }
}
