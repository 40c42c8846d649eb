package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.functions.ConstantFormulaFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionDefinitionProvider;

/**
 * Set of constants to be used in cr font formula functions.
 */
public class FontStyleFunctions implements FormulaFunctionDefinitionProvider
{
    /**
     * Created before definitions is assigned, so the constructor must not read definitions; in
     * static initialization order it would still be null there.
     */
    private static FormulaFunctionDefinitionProvider instance = new FontStyleFunctions();

    /**
     * crBoldItalic's 3 equals crBold plus crItalic, 1 + 2.
     */
    private static final FormulaFunctionDefinition[] definitions = {new ConstantFormulaFunction("crRegular", "crregular", 0.0), new ConstantFormulaFunction("crBold", "crbold", 1.0), new ConstantFormulaFunction("crItalic", "critalic", 2.0), new ConstantFormulaFunction("crBoldItalic", "crbolditalic", 3.0)};

    private FontStyleFunctions()
    {
    }

    public static FormulaFunctionDefinitionProvider getInstance()
    {
        return instance;
    }

    public int getCount()
    {
        return definitions.length;
    }

    public FormulaFunctionDefinition getDefinition(int index)
    {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0..3.
        return definitions[index];
    }

}
