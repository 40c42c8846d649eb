/*
 * Supplies six formula constants for currency symbol placement styles. Three prefixed names are
 * valued 0.0, 1.0 and 2.0. Three unprefixed aliases hold the same values and also pass true and
 * FormulaInfo.Syntax.crystalSyntax. A private singleton hands out the table by position through
 * getFunctionCount and getFunction.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Provides currency symbol style constants for use in formulas.
 */
public class CurrencySymbolFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new CurrencySymbolFunctions();
    private static final FormulaFunctionDefinition[] currencySymbolStyles;

    private CurrencySymbolFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        // Always 6, since the static array is fixed once class initialization completes.
        return currencySymbolStyles.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // There is no range check: valid indexes are 0 to 5, and index 5 returns
        // "FloatingCurrencySymbol" with 2.0.
        return currencySymbolStyles[i];
    }

    static
    {
        // Each display name is paired with its lowercase spelling. The prefixed and unprefixed
        // names for one style carry equal values, for instance 2.0 for both floating-symbol names.
        currencySymbolStyles = new FormulaFunctionDefinition[]
        {
            // names with the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("crNoCurrencySymbol",       "crnocurrencysymbol",       0.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crFixedCurrencySymbol",    "crfixedcurrencysymbol",    1.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crFloatingCurrencySymbol", "crfloatingcurrencysymbol", 2.0),
            // names without the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("NoCurrencySymbol",         "nocurrencysymbol",         0.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("FixedCurrencySymbol",      "fixedcurrencysymbol",      1.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("FloatingCurrencySymbol",   "floatingcurrencysymbol",   2.0, true, FormulaInfo.Syntax.crystalSyntax),
        };
    }
}
