/*
 * Allows only the single shared instance foreachrecord, because the constructor is private, so
 * values are compared by identity. Its toString name must match the static field's name, because
 * SummaryFieldBase.constant reads a value back by looking up the public field with that name.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * When a running total takes in a record.
 */
public final class RunningTotalEvaluateConditionType
{
    public static final int _foreachrecord = 0;

    public static final RunningTotalEvaluateConditionType foreachrecord = new RunningTotalEvaluateConditionType(_foreachrecord);

    private final int value;

    private RunningTotalEvaluateConditionType(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        switch (value)
        {
            case _foreachrecord:
                return "foreachrecord";
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
