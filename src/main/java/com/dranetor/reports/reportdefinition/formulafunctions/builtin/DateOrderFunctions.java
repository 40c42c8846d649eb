/*
 * Registers six formula constants for date order styles through a singleton
 * FormulaFunctionFactory. Three prefixed names and three unprefixed aliases share the same values.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Provides date order style constants for use in formulas.
 */
public class DateOrderFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new DateOrderFunctions();
    private static final FormulaFunctionDefinition[] dateOrderStyles;

    private DateOrderFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        // Returns 6: three styles, each listed under two names.
        return dateOrderStyles.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // Array position and constant value differ here, so i must not be treated as the style
        // number.
        return dateOrderStyles[i];
    }

    static
    {
        // The values are not in array order: getFunction(1) returns "crMonthDayYear" with 2.0, and
        // getFunction(2) returns "crDayMonthYear" with 1.0. The aliases at indexes 4 and 5 repeat
        // that swap. Reordering entries changes what each index returns, but not the values the
        // names carry.
        dateOrderStyles = new FormulaFunctionDefinition[]
        {
            // names with the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("crYearMonthDay",  "cryearmonthday",  0.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crMonthDayYear",  "crmonthdayyear",  2.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crDayMonthYear",  "crdaymonthyear",  1.0),

            // names without the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("YearMonthDay",    "yearmonthday",    0.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("MonthDayYear",    "monthdayyear",    2.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("DayMonthYear",    "daymonthyear",    1.0, true, FormulaInfo.Syntax.crystalSyntax),
        };
    }
}
