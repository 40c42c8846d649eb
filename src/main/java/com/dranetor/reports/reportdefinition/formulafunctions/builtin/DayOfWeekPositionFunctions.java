/*
 * Provides four formula constants that say whether the day of week leads or trails, handed out
 * through a singleton FormulaFunctionFactory. Two prefixed names hold 0.0 and 1.0. Two unprefixed
 * aliases reuse those values and add true and FormulaInfo.Syntax.crystalSyntax.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Provides day of week position style constants for use in formulas.
 */
public class DayOfWeekPositionFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new DayOfWeekPositionFunctions();
    private static final FormulaFunctionDefinition[] dayOfWeekPositionStyles;

    private DayOfWeekPositionFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        // Returns 4, counting each alias as its own definition.
        return dayOfWeekPositionStyles.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // Valid indexes are 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
        return dayOfWeekPositionStyles[i];
    }

    static
    {
        // Leading is 0.0 and trailing is 1.0 under both spellings, so getFunction(0) and
        // getFunction(2) carry the same value.
        dayOfWeekPositionStyles = new FormulaFunctionDefinition[]
        {
            // names with the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("crLeadingDayOfWeek",          "crleadingdayofweek",       0.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crTrailingDayOfWeek",         "crtrailingdayofweek",      1.0),
            // names without the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("LeadingDayOfWeek",            "leadingdayofweek",         0.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("TrailingDayOfWeek",           "trailingdayofweek",        1.0, true, FormulaInfo.Syntax.crystalSyntax),
        };
    }
}
