/*
 * A boolean value limited to the shared instances TRUE and FALSE, so identity equality is enough
 * and equals is not overridden.
 */
package com.dranetor.reports.common.value;

import java.util.Comparator;

/**
 * A boolean value. There are two instances, so booleans compare with ==; false orders before
 * true.
 */
public final class BooleanValue extends ScalarValue
{
    private static final BooleanValue TRUE = new BooleanValue(true);
    private static final BooleanValue FALSE = new BooleanValue(false);

    private final boolean value;

    private BooleanValue(boolean value)
    {
        this.value = value;
    }

    public static BooleanValue fromBoolean(boolean value)
    {
        // Every call returns one of the two constants, which is what makes == comparison correct.
        return value ? TRUE : FALSE;
    }

    public boolean getBoolean()
    {
        return value;
    }

    public ValueType getValueType()
    {
        return ValueType.BOOLEAN;
    }

    public int compareTo(Value other, Comparator collator)
    {
        // Boolean.compare puts false before true; a non-boolean argument throws
        // ClassCastException.
        return Boolean.compare(value, ((BooleanValue) other).value);
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}
