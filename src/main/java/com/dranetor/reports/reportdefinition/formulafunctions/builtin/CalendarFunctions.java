/*
 * Publishes calendar-kind constants as formula functions through a single FormulaFunctionFactory
 * instance. Callers read getFunctionCount and then fetch each definition by index from one static
 * array. Each of the values 1, 2 and 3 appears twice: once under a cr-prefixed name, and once
 * under a plain name built with a true flag and FormulaInfo.Syntax.crystalSyntax.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

public class CalendarFunctions implements FormulaFunctionFactory
{
    /**
     * The private constructor leaves this as the only instance, and getInstance hands it out.
     */
    private static FormulaFunctionFactory instance = new CalendarFunctions();

    private CalendarFunctions()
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
        // Valid indexes are 0 to 5; any other index throws ArrayIndexOutOfBoundsException.
        return functions[i];
    }

    private static final FormulaFunctionDefinition[] functions =
    {
        new ConstantFunction("crGregorianCalendar", "crgregoriancalendar", 1.0d),
        new ConstantFunction("crGregorianEnglishCalendar", "crgregorianenglishcalendar", 2.0d),
        new ConstantFunction("crJapaneseCalendar", "crjapanesecalendar", 3.0d),

        new ConstantFunction("GregorianCalendar", "gregoriancalendar", 1.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("GregorianEnglishCalendar", "gregorianenglishcalendar", 2.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("JapaneseCalendar", "japanesecalendar", 3.0d, true, FormulaInfo.Syntax.crystalSyntax),
    };
}
