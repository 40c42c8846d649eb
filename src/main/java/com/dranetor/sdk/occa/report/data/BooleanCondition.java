/*
 * A typed enumeration of the seven grouping conditions. Each constant wraps an int code returned
 * by value(), and toString maps that code back to the constant's name. The constructor is private,
 * so the seven static instances are the only ones that exist, and they can be compared by
 * reference.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * When a group on a boolean field starts a new group.
 */
public final class BooleanCondition
{
    /**
     * The codes run from 0 to 6 and also serve as the case labels in toString, so a new code needs
     * both a constant here and a case there.
     */
    public static final int _anyChange = 0;
    public static final int _changeToYes = 1;
    public static final int _changeToNo = 2;
    public static final int _everyYes = 3;
    public static final int _everyNo = 4;
    public static final int _nextIsYes = 5;
    public static final int _nextIsNo = 6;

    public static final BooleanCondition anyChange = new BooleanCondition(_anyChange);
    public static final BooleanCondition changeToYes = new BooleanCondition(_changeToYes);
    public static final BooleanCondition changeToNo = new BooleanCondition(_changeToNo);
    public static final BooleanCondition everyYes = new BooleanCondition(_everyYes);
    public static final BooleanCondition everyNo = new BooleanCondition(_everyNo);
    public static final BooleanCondition nextIsYes = new BooleanCondition(_nextIsYes);
    public static final BooleanCondition nextIsNo = new BooleanCondition(_nextIsNo);

    private final int value;

    private BooleanCondition(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        switch (value)
        {
            case _anyChange:
                return "anyChange";
            case _changeToYes:
                return "changeToYes";
            case _changeToNo:
                return "changeToNo";
            case _everyYes:
                return "everyYes";
            case _everyNo:
                return "everyNo";
            case _nextIsYes:
                return "nextIsYes";
            case _nextIsNo:
                return "nextIsNo";
            // No shown instance reaches this branch, because every code from 0 to 6 has its own
            // case.
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
