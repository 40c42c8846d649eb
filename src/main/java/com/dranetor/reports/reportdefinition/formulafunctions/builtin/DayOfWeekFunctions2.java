/*
 * Publishes day-of-week format constants as formula functions from a single factory instance over
 * one static array of twelve entries. The values 2, 0 and 1 each appear under four names: the
 * cr-prefixed DayOfWeek and LeadingDay forms, and their plain counterparts built with
 * FormulaInfo.Syntax.crystalSyntax.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

public class DayOfWeekFunctions2 implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new DayOfWeekFunctions2();

    private DayOfWeekFunctions2()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        return functions.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // Valid indexes are 0 to 11, fixed by array order rather than by value. For example, index
        // 0 yields crNoDayOfWeek with value 2, and index 12 throws ArrayIndexOutOfBoundsException.
        return functions[i];
    }

    private static final FormulaFunctionDefinition functions[] =
    {
        new ConstantFunction("crNoDayOfWeek", "crnodayofweek", 2.0d),
        new ConstantFunction("crShortDayOfWeek", "crshortdayofweek", 0.0d),
        new ConstantFunction("crLongDayOfWeek", "crlongdayofweek", 1.0d),

        new ConstantFunction("crNoLeadingDay", "crnoleadingday", 2.0d, true),
        new ConstantFunction("crShortLeadingDay", "crshortleadingday", 0.0d, true),
        new ConstantFunction("crLongLeadingDay", "crlongleadingday", 1.0d, true),

        new ConstantFunction("NoDayOfWeek", "nodayofweek", 2.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("ShortDayOfWeek", "shortdayofweek", 0.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("LongDayOfWeek", "longdayofweek", 1.0d, true, FormulaInfo.Syntax.crystalSyntax),

        new ConstantFunction("NoLeadingDay", "noleadingday", 2.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("ShortLeadingDay", "shortleadingday", 0.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("LongLeadingDay", "longleadingday", 1.0d, true, FormulaInfo.Syntax.crystalSyntax)
    };
}
