/*
 * Wraps a Java string as a formula value, ordering by an optional collator while equality and
 * hashing stay on the exact characters.
 */
package com.dranetor.reports.common.value;

import java.util.Comparator;

/**
 * A string value. Strings order by the given collator, or by their characters when there is
 * none.
 */
public final class StringValue extends ScalarValue
{
    private final String value;

    private StringValue(String value)
    {
        this.value = value;
    }

    public static StringValue fromString(String value)
    {
        return new StringValue(value);
    }

    public String getString()
    {
        return value;
    }

    public int getLength()
    {
        return value.length();
    }

    public ValueType getValueType()
    {
        return ValueType.STRING;
    }

    public int compareTo(Value other, Comparator collator)
    {
        String otherValue = ((StringValue) other).value;
        // Without a collator, String.compareTo orders by UTF-16 code units, so uppercase letters
        // sort before lowercase. A collator may also call two strings equal that equals still
        // tells apart.
        return collator == null ? value.compareTo(otherValue) : collator.compare(value, otherValue);
    }

    public boolean equals(Object obj)
    {
        return obj instanceof StringValue && value.equals(((StringValue) obj).value);
    }

    public int hashCode()
    {
        return value.hashCode();
    }

    public String toString()
    {
        return value;
    }
}
