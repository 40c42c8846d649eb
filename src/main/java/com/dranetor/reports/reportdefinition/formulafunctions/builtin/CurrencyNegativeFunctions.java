/*
 * Serves the currency-position constants as one shared FormulaFunctionFactory. getFunctionCount
 * gives the table size and getFunction reads an entry by position. The table is fixed once the
 * class initializes.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Set of constants to be used in cr currency position formula functions.
 */
public class CurrencyNegativeFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new CurrencyNegativeFunctions();

    /**
     * Eight entries: four cr-prefixed names with three arguments, then the same four without the
     * prefix, which add true and crystalSyntax. Each mirrored pair shares a value, so
     * crLeadingCurrencyInsideNegative and LeadingCurrencyInsideNegative both give 1.0. Values run
     * 1, 0, 3, 2 down the list, so an entry's index is not its value.
     */
    private static final FormulaFunctionDefinition[] definitions = {
        new ConstantFunction("crLeadingCurrencyInsideNegative", "crleadingcurrencyinsidenegative", 1.0),
        new ConstantFunction("crLeadingCurrencyOutsideNegative", "crleadingcurrencyoutsidenegative", 0.0),
        new ConstantFunction("crTrailingCurrencyInsideNegative", "crtrailingcurrencyinsidenegative", 3.0),
        new ConstantFunction("crTrailingCurrencyOutsideNegative", "crtrailingcurrencyoutsidenegative", 2.0),
        new ConstantFunction("LeadingCurrencyInsideNegative", "leadingcurrencyinsidenegative", 1.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("LeadingCurrencyOutsideNegative", "leadingcurrencyoutsidenegative", 0.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("TrailingCurrencyInsideNegative", "trailingcurrencyinsidenegative", 3.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("TrailingCurrencyOutsideNegative", "trailingcurrencyoutsidenegative", 2.0, true, FormulaInfo.Syntax.crystalSyntax)};

    private CurrencyNegativeFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        return definitions.length;
    }

    /**
     * Indices outside 0 to 7 throw ArrayIndexOutOfBoundsException, since no range check is made
     * here.
     */
    public FormulaFunctionDefinition getFunction(int index)
    {
        return definitions[index];
    }

}
