/*
 * A numeric value tagged as currency that can be turned into a plain number of the same amount.
 */
package com.dranetor.reports.common.value;

/**
 * A currency amount.
 */
public final class CurrencyValue extends NumericValue
{
    private CurrencyValue(double value)
    {
        super(value);
    }

    public static CurrencyValue fromDouble(double value)
    {
        return new CurrencyValue(value);
    }

    public ValueType getValueType()
    {
        return ValueType.CURRENCY;
    }

    public NumberValue coerceToNumber()
    {
        // The double carries over unchanged, and only the type changes to a plain number.
        return NumberValue.fromDouble(getDouble());
    }
}
