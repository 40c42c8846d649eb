/*
 * Defines the comparison contract of the value hierarchy and the default value for each field
 * type. The one-argument compareTo that Comparable requires always passes a null collator, so
 * sorts through Comparable order strings by their characters.
 */
package com.dranetor.reports.common.value;

import java.util.Comparator;

/**
 * A typed value: the common base of the numbers, currency amounts, booleans, dates, times, strings,
 * colours and blobs that fields, formulas and saved records hold. Values are immutable. A value
 * compares with values of its own family (numbers with currency, strings with strings and so on);
 * comparing with any other kind throws ClassCastException.
 */
public abstract class Value implements Comparable<Value>
{
    public abstract ValueType getValueType();

    /**
     * Compares this value with another of a comparable kind. The collator, when not null, orders
     * strings; other kinds ignore it.
     */
    public abstract int compareTo(Value other, Comparator collator);

    public int compareTo(Value other)
    {
        return compareTo(other, null);
    }

    /**
     * The value a field of the given type takes in place of null: zero, false, the empty string,
     * midnight, day 0 or an empty blob. A type with no such value gives null.
     */
    public static Value defaultFor(ValueType type)
    {
        // Number is tested first because it covers the integer kinds, codes 0 to 6, while currency
        // has its own branch. Ranges, arrays, BITMAP, OBJECT and UNSPECIFIED reach the final null.
        if (type.isNumber())
        {
            return NumberValue.zero;
        }
        if (type.isStringType())
        {
            return StringValue.fromString("");
        }
        if (type == ValueType.CURRENCY)
        {
            return CurrencyValue.fromDouble(0.0);
        }
        if (type == ValueType.BOOLEAN)
        {
            return BooleanValue.fromBoolean(false);
        }
        if (type == ValueType.DATE)
        {
            // Uses day 0, not -1, so the default is a real date rather than the null that
            // fromCRDate gives for -1.
            return DateValue.fromCRDate(0);
        }
        if (type == ValueType.TIME)
        {
            return TimeValue.fromCRTime(0);
        }
        if (type == ValueType.DATE_TIME)
        {
            return DateTimeValue.fromDateAndTimeValues(DateValue.fromCRDate(0), TimeValue.fromCRTime(0));
        }
        if (type == ValueType.BLOB)
        {
            return BlobValue.fromBytes(new byte[0]);
        }
        return null;
    }
}
