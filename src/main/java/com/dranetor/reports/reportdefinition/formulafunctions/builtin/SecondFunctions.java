/*
 * Provides six formula constants for second display styles, three prefixed and three unprefixed,
 * through a shared FormulaFunctionFactory instance. The entries are not listed in value order, so
 * the index passed to getFunction differs from the number a constant holds.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Provides second style constants for use in formulas.
 */
public class SecondFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new SecondFunctions();
    private static final FormulaFunctionDefinition[] secondStyles;

    private SecondFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        return secondStyles.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // For example, getFunction(0) gives "crNoSecond" with 2.0, while getFunction(1) gives
        // "crLeadingZeroSecond" with 0.0.
        return secondStyles[i];
    }

    static
    {
        secondStyles = new FormulaFunctionDefinition[]
        {
            // names with the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("crNoSecond",           "crnosecond",           2.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crLeadingZeroSecond",  "crleadingzerosecond",  0.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crNumericSecond",      "crnumericsecond",      1.0),
            // names without the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("NoSecond",             "nosecond",             2.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("LeadingZeroSecond",    "leadingzerosecond",    0.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("NumericSecond",        "numericsecond",        1.0, true, FormulaInfo.Syntax.crystalSyntax),
        };
    }
}
