/*
 * A format property typed as number whose int accessors convert through NumberValue.fromLong and
 * getInt; every constructor starts it with no formulas.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumberValue;

/**
 * A FormatProperty holding a whole number, such as a count, a size in twips or the code of an
 * enumeration. The number is stored as a NumberValue.
 */
public class IntegerEntry extends FormatProperty
{
    IntegerEntry(String name)
    {
        // Defaults to 0 with no formulas.
        this(name, 0);
    }

    IntegerEntry(String name, int value)
    {
        super(name, NumberValue.fromLong(value), null, null);
    }

    IntegerEntry(String name, NumberValue value)
    {
        super(name, value, null, null);
    }

    public FormulaValueType getValueType()
    {
        return FormulaValueType.number;
    }

    /**
     * @return the stored number as an int, or 0 if there is none.
     */
    public int getIntValue()
    {
        // The cast relies on the stored value being a NumberValue, as the constructors and
        // setIntValue store it; a null value reads as 0.
        NumberValue number = (NumberValue) getValue();
        return number == null ? 0 : number.getInt();
    }

    void setIntValue(int value)
    {
        // The int is widened to long, so setIntValue(-5) stores -5 and getIntValue gives -5 back.
        setValue(NumberValue.fromLong(value));
    }

    /**
     * Returns a new property with the same name, holding 0 and no formulas.
     */
    FormatProperty copy()
    {
        return new IntegerEntry(getName());
    }
}
