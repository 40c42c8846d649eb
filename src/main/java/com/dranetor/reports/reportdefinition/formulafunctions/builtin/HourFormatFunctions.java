/*
 * Serves the hour-format constants as one shared FormulaFunctionFactory. Entries are read by
 * position from a table that is fixed after class initialization.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Set of constants to be used in cr hour format formula functions.
 */
public class HourFormatFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new HourFormatFunctions();

    /**
     * Six entries: three cr-prefixed names, then their unprefixed mirrors, which add true and
     * crystalSyntax. Values do not follow position; crNoHour sits at index 0 but gives 2.0, and
     * NoHour at index 3 also gives 2.0.
     */
    private static final FormulaFunctionDefinition[] definitions = {
        new ConstantFunction("crNoHour", "crnohour", 2.0),
        new ConstantFunction("crLeadingZeroHour", "crleadingzerohour", 0.0),
        new ConstantFunction("crNumericHour", "crnumerichour", 1.0),
        new ConstantFunction("NoHour", "nohour", 2.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("LeadingZeroHour", "leadingzerohour", 0.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("NumericHour", "numerichour", 1.0, true, FormulaInfo.Syntax.crystalSyntax)};

    private HourFormatFunctions()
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
     * Valid indices are 0 to 5. Any other index throws ArrayIndexOutOfBoundsException, since there
     * is no check.
     */
    public FormulaFunctionDefinition getFunction(int index)
    {
        return definitions[index];
    }

}
