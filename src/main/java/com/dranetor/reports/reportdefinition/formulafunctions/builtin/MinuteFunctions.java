/*
 * Publishes minute-format constants as formula functions from a single factory instance backed by
 * one static array. The values 2, 0 and 1 each appear under a cr-prefixed name and under a plain
 * name built with a true flag and FormulaInfo.Syntax.crystalSyntax.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

public class MinuteFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new MinuteFunctions();

    private MinuteFunctions()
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
        // Indexes 0 to 5 follow array order, so index 0 is crNoMinute with value 2, not the entry
        // with value 0. Any other index throws ArrayIndexOutOfBoundsException.
        return functions[i];
    }

    private static final FormulaFunctionDefinition functions[] =
    {
        new ConstantFunction("crNoMinute", "crnominute", 2d),
        new ConstantFunction("crLeadingZeroMinute", "crleadingzerominute", 0d),
        new ConstantFunction("crNumericMinute", "crnumericminute", 1d),

        new ConstantFunction("NoMinute", "nominute", 2d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("LeadingZeroMinute", "leadingzerominute", 0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("NumericMinute", "numericminute", 1d, true, FormulaInfo.Syntax.crystalSyntax)
    };
}
