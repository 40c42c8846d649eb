/*
 * Offers five formula constants, valued 0.0 to 4.0, that name how a day of week is enclosed,
 * through a singleton FormulaFunctionFactory. Unlike the other style tables here, this one has no
 * unprefixed aliases. Every entry uses the three-argument ConstantFunction constructor, so
 * FormulaInfo is not imported.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Provides day of week style constants for use in formulas.
 */
public class DayOfWeekFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new DayOfWeekFunctions();
    private static final FormulaFunctionDefinition[] dayOfWeekStyles;

    private DayOfWeekFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        // Always 5, because only the prefixed names are listed.
        return dayOfWeekStyles.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        return dayOfWeekStyles[i];
    }

    static
    {
        // Array order matches value order, so getFunction(2) returns "crDayOfWeekInFWParentheses"
        // with 2.0. Inserting an entry anywhere but the end would shift the index of every entry
        // after it.
        dayOfWeekStyles = new FormulaFunctionDefinition[]
        {
            // only names with the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("crDayOfWeekNotEnclosed",         "crdayofweeknotenclosed",         0.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crDayOfWeekInParentheses",       "crdayofweekinparentheses",       1.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crDayOfWeekInFWParentheses",     "crdayofweekinfwparentheses",     2.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crDayOfWeekInSquareBrackets",    "crdayofweekinsquarebrackets",    3.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crDayOfWeekInFWSquareBrackets",  "crdayofweekinfwsquarebrackets",  4.0),
        };
    }
}
