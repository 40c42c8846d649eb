package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.RoundingType;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.NumericValue;

/**
 * A formula containing an enumeration of RoundingType's
 */
class RoundingFormula extends IntegerEntry
{
    RoundingFormula(String name)
    {
        super(name);
    }
    RoundingFormula(String name, int value)
    {
        super(name, value);
    }
    
    
    FormulaValue asFormulaValue()
    {
        // The stored int is a RoundingType value, and formulas see it as a number of decimals.
        return NumberValue.fromDouble(RoundingType.fromInt(getIntValue()).toNDecimals());
    }

    void setFormulaValue(FormulaValue value)
    {
        Assertions.check(value instanceof NumericValue);
        // The value must be numeric. It is taken as an int count of decimals and stored as the
        // matching RoundingType value.
        setIntValue(RoundingType.fromNDecimals(((NumericValue)value).getInt()).value());
    }
    
    FormatProperty copy()
    {
        return new RoundingFormula(getName());
    }
}
