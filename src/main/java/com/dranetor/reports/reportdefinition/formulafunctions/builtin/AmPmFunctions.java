/*
 * Publishes four named numeric constants to the formula engine through the FormulaFunctionFactory
 * interface. Two names carry the "cr" prefix, and two unprefixed aliases repeat their values, 0.0
 * and 1.0. One shared instance is created when the class loads, and callers walk the table with
 * getFunctionCount and getFunction.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Provides AM/PM style constants for use in formulas.
 */
public class AmPmFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new AmPmFunctions();
    private static final FormulaFunctionDefinition[] amPmStyles;

    private AmPmFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        return amPmStyles.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // The index is a position in the array, not the constant's value. Any i outside 0 to 3
        // throws ArrayIndexOutOfBoundsException.
        return amPmStyles[i];
    }

    static
    {
        // Each unprefixed alias repeats the value of its prefixed twin, so "AMPMAfter" and
        // "crAMPMAfter" both hold 1.0.
        amPmStyles = new FormulaFunctionDefinition[]
        {
            // names with the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("crAMPMBefore", "crampmbefore", 0.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crAMPMAfter",  "crampmafter",  1.0),
            // names without the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("AMPMBefore",   "ampmbefore",   0.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("AMPMAfter",    "ampmafter",    1.0, true, FormulaInfo.Syntax.crystalSyntax),
        };
    }
}
