package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.StringValue;

/**
 * Format property whose value type is always string. The value is held as a StringValue.
 */
public class StringFormula2 extends FormatProperty
{
    /**
     * Create an empty formula field
     * @param name name of the field
     */
    StringFormula2(String name)
    {
        // Starts with an empty-string value and no linked default or values formulas.
        this(name, "", null, null);
    }

    /**
     * Create a StringFormula with a constant value.
     * @param name name of the formula
     * @param value the constant value
     */
    StringFormula2(String name, String value)
    {
        this(name, value, null, null);
    }

    /**
     * Create a StringFormula with a constant value
     * @param name name of the formula
     * @param value the constant value
     */
    StringFormula2(String name, StringValue value)
    {
        super(name, value, null, null);
    }

    /**
     * Create a StringFormula with an associated defaultValue and a valuesField.
     * @param name name of the formula
     * @param defaultValue the constant value
     * @param defaultParamter the associated default field
     * @param valuesField the associated parameter
     */
    StringFormula2(String name, String defaultValue, Formula2 defaultParamter, Formula2 valuesField)
    {
        super(name, StringValue.fromString(defaultValue), defaultParamter, valuesField);
    }

    /**
     * Create a StringFormula with an associated defaultValue and a valuesField.
     * @param name name of the formula
     * @param defaultValue the constant value
     * @param defaultParamter the associated default field
     * @param valuesField the associated parameter
     */
    StringFormula2(String name, StringValue defaultValue, Formula2 defaultParamter, Formula2 valuesField)
    {
        super(name, defaultValue, defaultParamter, valuesField);
    }

    /**
     * Get the type of this formula.
     * @return the type of this formula.
     */
    public FormulaValueType getValueType()
    {
        return FormulaValueType.string;
    }

    /**
     * Get the current string value.
     */
    public String getStringValue()
    {
        StringValue value = (StringValue)getValue();
        // With no value set, callers get "" rather than null.
        if (value == null)
            return "";
        return value.getString();
    }

    /**
     * Set the string value
     * @param value the new value
     */
    void setString(String value)
    {
        setValue((FormulaValue)StringValue.fromString(value));
    }

    public StringFormula2 bindTo(FieldValueAccessor fva)
            throws ReportDefinitionException
    {
        // The cast throws ClassCastException if resolve returns anything other than a StringFormula2.
        return (StringFormula2) resolve(fva);
    }

    FormatProperty copy()
    {
        // The copy keeps only the name. The value and the linked formulas are not carried over, so
        // the copy starts with an empty string.
        return new StringFormula2(getName());
    }
}
