/*
 * Publishes day-format constants 0, 1 and 2 as formula functions from a single factory instance
 * backed by one static array. Each value appears under a cr-prefixed name and again under a plain
 * name built with a true flag and FormulaInfo.Syntax.crystalSyntax.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

public class DayFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new DayFunctions();

    private DayFunctions()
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

    /**
     * The array order is the index order that getFunction exposes, so index 3 is NumericDay with
     * value 0.
     */
    private static final FormulaFunctionDefinition functions[] =
    {
        new ConstantFunction("crNumericDay", "crnumericday", 0.0d),
        new ConstantFunction("crLeadingZeroDay", "crleadingzeroday", 1.0d),
        new ConstantFunction("crNoDay", "crnoday", 2.0d),

        new ConstantFunction("NumericDay", "numericday", 0.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("LeadingZeroDay", "leadingzeroday", 1.0d, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("NoDay", "noday", 2.0d, true, FormulaInfo.Syntax.crystalSyntax)
    };
}
