/*
 * Publishes three text-format constants, valued 0, 1 and 2, as formula functions from a single
 * factory instance. Unlike the other constant factories, it has only cr-prefixed names and no
 * plain or syntax-specific variants.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

public class TextFormatFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new TextFormatFunctions();

    private TextFormatFunctions()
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
        // Valid indexes are 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
        return functions[i];
    }

    private static final FormulaFunctionDefinition functions[] =
    {
        new ConstantFunction("crUninterpretedText", "cruninterpretedtext", 0.0d),
        new ConstantFunction("crRTFText", "crrtftext", 1.0d),
        new ConstantFunction("crHTMLText", "crhtmltext", 2.0d),
    };
}
