/*
 * An immutable name with an optional value and an optional formula description. The has methods
 * only test each part for null, so a record may set either part, both or neither.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.Value;

/**
 * One setting of a named format property, as passed to and from FormatProperties: a value, a
 * formula, or both. A null value or a null formula description means that part is not set.
 */
public class FormatPropertyRecord
{
    private final String name;
    private final FormulaValue value;
    private final FormulaDescription formulaDescription;

    /**
     * A record that sets a value and no formula.
     */
    public FormatPropertyRecord(String name, FormulaValue value)
    {
        // The null formula description makes hasFormulaValue false.
        this(name, value, null);
    }

    /**
     * Format property values are formula values (boolean, number, string or colour), so the value
     * must be one of them.
     */
    public FormatPropertyRecord(String name, Value value, FormulaDescription formulaDescription)
    {
        this.name = name;
        // A value that is not a FormulaValue fails here with ClassCastException. A null value
        // passes the cast and means no value is set.
        this.value = (FormulaValue) value;
        this.formulaDescription = formulaDescription;
    }

    public String getName()
    {
        return this.name;
    }

    public boolean hasValue()
    {
        return this.value != null;
    }

    public FormulaValue getValue()
    {
        return this.value;
    }

    public boolean hasFormulaValue()
    {
        return this.formulaDescription != null;
    }

    public FormulaDescription getFormulaDescription()
    {
        return this.formulaDescription;
    }
}
