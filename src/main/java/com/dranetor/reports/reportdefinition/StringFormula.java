/*
 * String-valued format property that passes its constructors through to StringFormula2 and
 * supplies the copy rules used when a new value is applied.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.StringValue;

public class StringFormula extends StringFormula2
{
    public StringFormula(String name)
    {
        super(name);
    }
    public StringFormula(String name, String value)
    {
        super(name, value);
    }

    public StringFormula(String name, StringValue value)
    {
        super (name,value);
    }
    public StringFormula(String name, String value, Formula2 orig)
    {
        super(name, value, orig, null);
    }
    public StringFormula(String name, StringValue value, Formula2 orig)
    {
        super(name, value, orig, null);
    }

    protected void setFormulaOptions(Formula2 newFormula)
    {
        setFormula(newFormula, false);
    }
    /**
     * The copy keeps only the name; value and formula are not carried over.
     */
    FormatProperty copy()
    {
        return new StringFormula(getName());
    }


    /**
     * Returns this when the new value equals the current one, so an unchanged value shares the
     * object; otherwise a name-only copy gets the new value, and null yields a copy with no value
     * set.
     */
    protected FormatProperty copyWithValue(FormulaValue newValue)
    {
        if ((newValue != null) && (newValue.equals(getValue())))
        {
            return this;
        }

        FormatProperty newFP2 = copy();

        if (newValue != null)
        {
            newFP2.setValue(newValue);
        }

        return newFP2;
    }

}
