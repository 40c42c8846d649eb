/*
 * Allows only the single shared instance never, so values are compared by identity. Its toString
 * name must equal the field name, because SummaryFieldBase.constant looks the value up by that
 * name when reading XML.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * When a running total starts again from zero.
 */
public final class RunningTotalResetConditionType
{
    public static final int _never = 0;

    public static final RunningTotalResetConditionType never = new RunningTotalResetConditionType(_never);

    private final int value;

    private RunningTotalResetConditionType(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        switch (value)
        {
            case _never:
                return "never";
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
