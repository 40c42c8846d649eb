/*
 * Keeps the values of formula variables for one evaluation in a map that subclasses can fill.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.FormulaValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The values formula variables hold during an evaluation.
 */
public class FormulaState
{
    /**
     * The values by variable. A variable without an entry has no value.
     */
    protected final Map<FormulaVariable, FormulaValue> variableValues = new HashMap<FormulaVariable, FormulaValue>();

    /**
     * Returns the variable's value, or null where it has none.
     */
    public FormulaValue getVariableValue(FormulaVariable variable)
    {
        // Lookup goes through FormulaVariable's equals and hashCode, as the map is a HashMap.
        return variableValues.get(variable);
    }
}
