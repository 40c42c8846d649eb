/*
 * Holds a plain number; zero is the one shared instance that defaultFor hands out.
 */
package com.dranetor.reports.common.value;

/**
 * A number value.
 */
public final class NumberValue extends NumericValue
{
    public static final NumberValue zero = new NumberValue(0.0);

    private NumberValue(double value)
    {
        super(value);
    }

    public static NumberValue fromDouble(double value)
    {
        return new NumberValue(value);
    }

    public static NumberValue fromLong(long value)
    {
        // The long is widened to double, so values beyond 2^53 lose their low digits.
        return new NumberValue(value);
    }

    public ValueType getValueType()
    {
        return ValueType.NUMBER;
    }

    /**
     * True when the number has no fraction and fits in an int.
     */
    public boolean isIntegerValue()
    {
        double value = getDouble();
        // NaN fails the rint test and infinities fail the bounds, so both give false. 2.5 gives
        // false because rint gives 2.0, and 3.0 gives true.
        return value == Math.rint(value) && value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE;
    }

    public CurrencyValue coerceToCurrency()
    {
        return CurrencyValue.fromDouble(getDouble());
    }
}
