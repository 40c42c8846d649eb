/*
 * Maps the integer comparison codes to shared instances, so that known codes can be compared with
 * ==.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;

/**
 * Type-safe enumeration of the comparison a highlighting condition makes between a value and its
 * endpoints, over codes 0 to 7: equal to (0), not equal to (1), less than (2), less than or equal
 * to (3), greater than (4), greater than or equal to (5), between the two endpoints (6) and not
 * between them (7). Codes 0 to 5 use the left endpoint only. The shared instances allow identity
 * comparison for valid codes.
 */
public final class ComparisonType
{
    /**
     * Each instance sits at the index equal to its code, which is what lets fromCode return
     * INSTANCES[code] directly.
     */
    private static final ComparisonType[] INSTANCES = {
        new ComparisonType(0), new ComparisonType(1), new ComparisonType(2), new ComparisonType(3),
        new ComparisonType(4), new ComparisonType(5), new ComparisonType(6), new ComparisonType(7)
    };

    /**
     * A new condition compares for equality.
     */
    public static final ComparisonType DEFAULT = INSTANCES[0];

    private final int code;

    private ComparisonType(int code)
    {
        this.code = code;
    }

    /**
     * Codes 0 to 7 return the shared instances. Any other code asserts and gets a new instance
     * that is identical to none of them.
     */
    public static ComparisonType fromCode(int code)
    {
        // Code 3 returns INSTANCES[3], the same object on every call; 8 or -1 fall through to the
        // assertion.
        if (code >= 0 && code < INSTANCES.length)
        {
            return INSTANCES[code];
        }
        Assertions.check(false, "Unexpected ComparisonType");
        // Where the assertion does not stop the call, the caller still gets an object carrying the
        // code, but == against every shared instance is false for it.
        return new ComparisonType(code);
    }

    public int getCode()
    {
        return this.code;
    }
}
