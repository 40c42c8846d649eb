/*
 * A standalone report formula whose number comes from its current value.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.NumberValue;

/**
 * A formula of the report that stands on its own: a named formula, the condition of a running
 * total or a selection, or a label text. Its default attribute is the number it holds.
 */
public class Formula extends DataField
{
    Formula(FieldItem item, String name, FormulaField.Kind kind)
    {
        super(item, name, kind);
    }

    /**
     * The number the formula holds at present; zero where its value is not a number.
     */
    public NumberValue getNumberValue()
    {
        FormulaValue value = getCurrentValue();
        // Any value that is not a number, including null, yields the shared NumberValue.zero
        // instead of an error.
        return value instanceof NumberValue ? (NumberValue) value : NumberValue.zero;
    }
}
