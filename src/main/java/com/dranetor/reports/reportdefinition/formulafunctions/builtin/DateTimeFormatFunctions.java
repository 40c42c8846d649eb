/*
 * Serves the date-time ordering constants as one shared FormulaFunctionFactory. Entries are read
 * by position from a table that is fixed after class initialization.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Set of constants to be used in cr date-time order formula functions.
 */
public class DateTimeFormatFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new DateTimeFormatFunctions();

    /**
     * Four cr-prefixed entries with values 0.0 to 3.0, equal to their indices, then the unprefixed
     * mirrors at indices 4 to 7. The mirrors repeat the values and add true and crystalSyntax, so
     * getFunction(5) is TimeThenDate with 1.0.
     */
    private static final FormulaFunctionDefinition[] definitions = {
        new ConstantFunction("crDateThenTime", "crdatethentime", 0.0),
        new ConstantFunction("crTimeThenDate", "crtimethendate", 1.0),
        new ConstantFunction("crDateOnly", "crdateonly", 2.0),
        new ConstantFunction("crTimeOnly", "crtimeonly", 3.0),
        new ConstantFunction("DateThenTime", "datethentime", 0.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("TimeThenDate", "timethendate", 1.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("DateOnly", "dateonly", 2.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("TimeOnly", "timeonly", 3.0, true, FormulaInfo.Syntax.crystalSyntax)};

    private DateTimeFormatFunctions()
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
     * Valid indices are 0 to 7. Any other index throws ArrayIndexOutOfBoundsException.
     */
    public FormulaFunctionDefinition getFunction(int index)
    {
        return definitions[index];
    }

}
