/*
 * Holds the double behind numbers and currency amounts, together with their shared ordering and
 * equality.
 */
package com.dranetor.reports.common.value;

import java.util.Comparator;

/**
 * A number or currency amount, held as a double. Numbers and currency amounts compare with each
 * other by their numeric value; the int and long views drop the fraction.
 */
public abstract class NumericValue extends ScalarValue
{
    private final double value;

    NumericValue(double value)
    {
        this.value = value;
    }

    public double getDouble()
    {
        return value;
    }

    public int getInt()
    {
        // The cast truncates toward zero and clamps to the int range; NaN gives 0.
        return (int) value;
    }

    public long getLong()
    {
        return (long) value;
    }

    public int compareTo(Value other, Comparator collator)
    {
        return Double.compare(value, ((NumericValue) other).value);
    }

    public boolean equals(Object obj)
    {
        // Requires the same class, so a number and a currency amount of equal value compare as 0
        // yet are not equal. Double.compare makes NaN equal to NaN and -0.0 unequal to 0.0, which
        // matches hashCode.
        return obj != null && obj.getClass() == getClass()
            && Double.compare(value, ((NumericValue) obj).value) == 0;
    }

    public int hashCode()
    {
        return Double.hashCode(value);
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}
