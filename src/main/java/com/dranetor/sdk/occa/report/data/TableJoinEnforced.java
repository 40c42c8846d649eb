/*
 * Defines four join-enforcement settings as shared instances, each pairing an int code from 0 to 3
 * with a name. The private constructor keeps these the only instances; value() returns the code
 * for switching and toString the matching name.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Whether a join is kept even when no field of one side is used.
 */
public final class TableJoinEnforced
{
    public static final int _notEnforced = 0;
    public static final int _enforcedFrom = 1;
    public static final int _enforcedTo = 2;
    public static final int _enforcedBoth = 3;

    public static final TableJoinEnforced notEnforced = new TableJoinEnforced(_notEnforced);
    public static final TableJoinEnforced enforcedFrom = new TableJoinEnforced(_enforcedFrom);
    public static final TableJoinEnforced enforcedTo = new TableJoinEnforced(_enforcedTo);
    public static final TableJoinEnforced enforcedBoth = new TableJoinEnforced(_enforcedBoth);

    private final int value;

    private TableJoinEnforced(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        switch (value)
        {
            case _notEnforced:
                return "notEnforced";
            case _enforcedFrom:
                return "enforcedFrom";
            case _enforcedTo:
                return "enforcedTo";
            case _enforcedBoth:
                return "enforcedBoth";
            // Not reached by the four instances, each of whose codes has a case above; the method
            // returns null rather than throwing.
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
