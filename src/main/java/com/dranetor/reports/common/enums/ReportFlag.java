/*
 * Builds a fixed table of 17 flag instances when the class loads. fromValue indexes that table
 * once isValid has accepted the value. The named constants are entries of the same table, so every
 * reference to a flag value is one object.
 */
package com.dranetor.reports.common.enums;

/**
 * A report-wide option flag, one of the values 0 to 16. fromValue hands out one shared instance per
 * value, so flags compare with ==.
 */
public final class ReportFlag
{
    private static final ReportFlag[] FLAGS = new ReportFlag[17];

    /**
     * This block must run before HAS_FORMULAS and CUSTOM_FORMATTING are assigned, since both read
     * FLAGS; Java runs static initialisers in textual order.
     */
    static
    {
        for (int value = 0; value < FLAGS.length; value++)
        {
            FLAGS[value] = new ReportFlag(value);
        }
    }

    /** The report has formula fields. */
    public static final ReportFlag HAS_FORMULAS = FLAGS[0];
    /** An area or section of the report has a custom format. */
    public static final ReportFlag CUSTOM_FORMATTING = FLAGS[1];

    private final int value;

    private ReportFlag(int value)
    {
        this.value = value;
    }

    public static boolean isValid(int value)
    {
        return value >= 0 && value < FLAGS.length;
    }

    /**
     * A value that isValid rejects throws IllegalArgumentException.
     */
    public static ReportFlag fromValue(int value)
    {
        if (!isValid(value))
        {
            throw new IllegalArgumentException("Unknown report flag " + value);
        }
        // For example, fromValue(1) returns the very object that CUSTOM_FORMATTING refers to.
        return FLAGS[value];
    }

    public int getValue()
    {
        return value;
    }

    public String toString()
    {
        return "ReportFlag(" + value + ")";
    }
}
