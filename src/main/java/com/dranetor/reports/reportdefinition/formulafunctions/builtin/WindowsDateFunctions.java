/*
 * Exposes six formula constants for date formatting styles, long, short and custom, valued 0.0,
 * 1.0 and 2.0. Each style appears as a prefixed name and an unprefixed alias. A private singleton
 * created when the class loads serves them by position through the FormulaFunctionFactory methods.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Provides Windows style constants for use in formulas.
 */
public class WindowsDateFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new WindowsDateFunctions();
    private static final FormulaFunctionDefinition[] windowsDateStyles;

    private WindowsDateFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        // Returns 6: three styles, each under two spellings.
        return windowsDateStyles.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // The index equals the value for indexes 0 to 2. Indexes 3 to 5 hold the aliases, so
        // getFunction(5) returns "Custom" with 2.0.
        return windowsDateStyles[i];
    }

    static
    {
        // Only the unprefixed aliases use the five-argument form that passes true and
        // FormulaInfo.Syntax.crystalSyntax. The prefixed entries use the three-argument
        // constructor.
        windowsDateStyles = new FormulaFunctionDefinition[]
        {
            // names with the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("crWindowsLong",  "crwindowslong",  0.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crWindowsShort", "crwindowsshort", 1.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crCustom",       "crcustom",       2.0),
            // names without the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("WindowsLong",    "windowslong",    0.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("WindowsShort",   "windowsshort",   1.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("Custom",         "custom",         2.0, true, FormulaInfo.Syntax.crystalSyntax),
        };
    }
}
