/*
 * Serves the twelve- and twenty-four-hour constants as one shared FormulaFunctionFactory. Callers
 * read the count and then fetch each entry by position from a table that is fixed after class
 * initialization.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Set of constants to be used in cr time format formula functions.
 */
public class TimeFormatFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new TimeFormatFunctions();

    /**
     * Two cr-prefixed entries with values 0.0 and 1.0, then their unprefixed mirrors, which add
     * true and crystalSyntax. getFunction(3) is therefore TwentyFourHour with 1.0.
     */
    private static final FormulaFunctionDefinition[] definitions = {
        new ConstantFunction("crTwelveHour", "crtwelvehour", 0.0),
        new ConstantFunction("crTwentyFourHour", "crtwentyfourhour", 1.0),
        new ConstantFunction("TwelveHour", "twelvehour", 0.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("TwentyFourHour", "twentyfourhour", 1.0, true, FormulaInfo.Syntax.crystalSyntax)};

    private TimeFormatFunctions()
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
     * Valid indices are 0 to 3. Any other index throws ArrayIndexOutOfBoundsException.
     */
    public FormulaFunctionDefinition getFunction(int index)
    {
        return definitions[index];
    }

}
