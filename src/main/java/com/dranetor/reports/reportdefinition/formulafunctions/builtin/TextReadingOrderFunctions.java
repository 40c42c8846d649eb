/*
 * Serves two text reading-order constants as one shared FormulaFunctionFactory. Entries are read
 * by position from a table that is fixed after initialization.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Set of constants to be used in cr text reading order formula functions.
 */
public class TextReadingOrderFunctions
    implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new TextReadingOrderFunctions();

    /**
     * Only cr-prefixed names with three arguments, with values 0.0 and 1.0 equal to their indices.
     * No unprefixed crystalSyntax variants are defined, so getFunctionCount is 2.
     */
    private static final FormulaFunctionDefinition[] definitions = {
        new ConstantFunction("crLeftToRightTextReadingOrder", "crlefttorighttextreadingorder", 0.0),
        new ConstantFunction("crRightToLeftTextReadingOrder", "crrighttolefttextreadingorder", 1.0)
    };

    private TextReadingOrderFunctions()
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
     * Indices other than 0 and 1 throw ArrayIndexOutOfBoundsException.
     */
    public FormulaFunctionDefinition getFunction(int index)
    {
        return definitions[index];
    }

}
