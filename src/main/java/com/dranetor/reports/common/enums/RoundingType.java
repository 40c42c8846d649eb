/*
 * Caches all 21 instances in a table indexed by code. fromInt looks a code up directly, and
 * fromNDecimals maps a decimal count to its code as 10 - nDecimals.
 */
package com.dranetor.reports.common.enums;

/**
 * How far a number is rounded, as one of 21 codes from the finest to the coarsest: code 0 rounds
 * to 10 decimals, code 10 to a whole number and code 20 to a multiple of 10^10, so a code gives
 * 10 - code decimals (a negative count rounds to tens, hundreds and so on). fromInt hands out one
 * shared instance per code.
 */
public final class RoundingType
{
    private static final int MAX_DECIMALS = 10;
    /**
     * The size is 2 * 10 + 1 = 21, for codes 0 to 20.
     */
    private static final RoundingType[] TYPES = new RoundingType[2 * MAX_DECIMALS + 1];

    static
    {
        for (int code = 0; code < TYPES.length; code++)
        {
            TYPES[code] = new RoundingType(code);
        }
    }

    private final int code;

    private RoundingType(int code)
    {
        this.code = code;
    }

    /**
     * A code outside 0 to 20 throws IllegalArgumentException.
     */
    public static RoundingType fromInt(int code)
    {
        if (code < 0 || code >= TYPES.length)
        {
            throw new IllegalArgumentException("Unknown rounding type " + code);
        }
        return TYPES[code];
    }

    /**
     * The type rounding to the given number of decimals, -10 to 10; any other count throws
     * IllegalArgumentException.
     */
    public static RoundingType fromNDecimals(int nDecimals)
    {
        if (nDecimals < -MAX_DECIMALS || nDecimals > MAX_DECIMALS)
        {
            throw new IllegalArgumentException("Cannot round to " + nDecimals + " decimals");
        }
        // For example, 2 decimals gives TYPES[8], and -3 (rounding to thousands) gives TYPES[13].
        return TYPES[MAX_DECIMALS - nDecimals];
    }

    public int value()
    {
        return code;
    }

    public int toNDecimals()
    {
        // The inverse of fromNDecimals: code 13 gives -3, and code 0 gives 10.
        return MAX_DECIMALS - code;
    }
}
