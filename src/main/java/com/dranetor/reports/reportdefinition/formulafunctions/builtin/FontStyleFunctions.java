/*
 * Serves four font-style constants as one shared FormulaFunctionFactory. Entries are read by
 * position from a table that is fixed after initialization.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Set of constants to be used in cr font formula functions.
 */
public class FontStyleFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new FontStyleFunctions();

    /**
     * Only cr-prefixed names, each with three arguments and a value equal to its index
     * (crBoldItalic is 3.0). Because no unprefixed crystalSyntax variants exist here, FormulaInfo
     * is not imported.
     */
    private static final FormulaFunctionDefinition[] definitions = {new ConstantFunction("crRegular", "crregular", 0.0), new ConstantFunction("crBold", "crbold", 1.0), new ConstantFunction("crItalic", "critalic", 2.0), new ConstantFunction("crBoldItalic", "crbolditalic", 3.0)};

    private FontStyleFunctions()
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
     * Indices outside 0 to 3 throw ArrayIndexOutOfBoundsException.
     */
    public FormulaFunctionDefinition getFunction(int index)
    {
        return definitions[index];
    }

}
