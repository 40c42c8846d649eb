/*
 * Stores declared variables in a list and finds them by a linear search on scope and on name
 * ignoring case. findOrAddVariable joins the lookup, creation when nothing is found, and marking
 * the variable used.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.FormulaValueType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the variables the formulas of a report declare, in the order they were added. Names are
 * matched ignoring case, as formula names are.
 */
public class FormulaVariableManager
{
    private final List<FormulaVariable> variables = new ArrayList<FormulaVariable>();

    public int getNVariables()
    {
        return variables.size();
    }

    public FormulaVariable getNthVariable(int index)
    {
        return variables.get(index);
    }

    /**
     * Returns the variable with the name and scope, or null where there is none.
     */
    public FormulaVariable getVariable(String name, FormulaVariable.Scope scope)
    {
        for (FormulaVariable variable : variables)
        {
            // Both must match: "Total" GLOBAL and "total" GLOBAL are one variable, but "Total"
            // LOCAL is a separate one.
            if (variable.getScope() == scope && variable.getName().equalsIgnoreCase(name))
            {
                return variable;
            }
        }
        return null;
    }

    /**
     * Returns the variable with the name and scope, adding it with the value type where there is
     * none, and marks it used.
     */
    protected FormulaVariable findOrAddVariable(String name, FormulaVariable.Scope scope, FormulaValueType valueType)
    {
        // A variable found here keeps the value type it was made with; the valueType argument is
        // used only when a new variable is added.
        FormulaVariable variable = getVariable(name, scope);
        if (variable == null)
        {
            variable = new FormulaVariable(name, scope, valueType);
            addVariable(variable);
        }
        variable.markUsed();
        return variable;
    }

    protected void addVariable(FormulaVariable variable)
    {
        variables.add(variable);
    }
}
