/*
 * Type-safe enumeration of field kinds as shared instances over int codes, with toString giving
 * each one's name. The private constructor means only the six instances exist, so they can be
 * compared by reference.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * The kind of a field; each field class reports its own.
 */
public final class FieldKind
{
    /**
     * The codes start at 1 and skip 6, so a code cannot serve as an index into a six-entry array.
     */
    public static final int _DBField = 1;
    public static final int _formulaField = 2;
    public static final int _parameterField = 3;
    public static final int _specialField = 4;
    public static final int _summaryField = 5;
    public static final int _runningTotalField = 7;

    public static final FieldKind DBField = new FieldKind(_DBField);
    public static final FieldKind formulaField = new FieldKind(_formulaField);
    public static final FieldKind parameterField = new FieldKind(_parameterField);
    public static final FieldKind specialField = new FieldKind(_specialField);
    public static final FieldKind summaryField = new FieldKind(_summaryField);
    public static final FieldKind runningTotalField = new FieldKind(_runningTotalField);

    private final int value;

    private FieldKind(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        switch (value)
        {
            case _DBField:
                return "DBField";
            case _formulaField:
                return "formulaField";
            case _parameterField:
                return "parameterField";
            case _specialField:
                return "specialField";
            case _summaryField:
                return "summaryField";
            case _runningTotalField:
                return "runningTotalField";
            // Unreachable for these instances, because every code passed to the private
            // constructor has a case.
            default:
                return null;
        }
    }

    public int value()
    {
        return value;
    }
}
