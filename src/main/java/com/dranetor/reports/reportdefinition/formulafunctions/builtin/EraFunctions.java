/*
 * Supplies formula constants for three era styles, short, long and none, valued 0.0, 1.0 and 2.0.
 * Each style appears under a prefixed name and an unprefixed alias. The private constructor and
 * static instance keep a single factory, and the table is built once during class initialization.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Provides era style constants for use in formulas.
 */
public class EraFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new EraFunctions();
    private static final FormulaFunctionDefinition[] eraStyles;

    private EraFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        // Returns 6 for three styles under two names each.
        return eraStyles.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // For example, index 4 returns "LongEra", the alias whose value 1.0 matches "crLongEra" at
        // index 1.
        return eraStyles[i];
    }

    static
    {
        // Each prefixed entry at index i has its alias at index i+3, and both hold the same value.
        eraStyles = new FormulaFunctionDefinition[]
        {
            // names with the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("crShortEra",  "crshortera",  0.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crLongEra",   "crlongera",   1.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crNoEra",     "crnoera",     2.0),

            // names without the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("ShortEra",    "shortera",    0.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("LongEra",     "longera",     1.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("NoEra",       "noera",       2.0, true, FormulaInfo.Syntax.crystalSyntax),
        };
    }
}
