/*
 * Defines ten formula constants that name line styles. Five prefixed names run from "crNoLine" at
 * 0.0 to "crDottedLine" at 4.0, followed by five unprefixed aliases with identical values. One
 * instance is created when the class loads and is shared through getInstance. Callers enumerate
 * the definitions by index with getFunctionCount and getFunction.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Provides line style constants for use in formulas.
 */
public class LineStyleFunctions implements FormulaFunctionFactory
{
    /**
     * Created before the static block runs. The empty constructor never touches lineStyles, and
     * class initialization finishes both assignments before any outside call to getInstance
     * returns.
     */
    private static FormulaFunctionFactory instance = new LineStyleFunctions();
    private static final FormulaFunctionDefinition[] lineStyles;

    private LineStyleFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        return lineStyles.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        return lineStyles[i];
    }

    static
    {
        // Index and value line up for the first five entries. The alias at index i+5 carries the
        // same value as the prefixed entry at i, so getFunction(8) returns "DashedLine" with 3.0,
        // matching "crDashedLine" at index 3.
        lineStyles = new FormulaFunctionDefinition[]
        {
            // names with the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("crNoLine",      "crnoline",      0.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crSingleLine",  "crsingleline",  1.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crDoubleLine",  "crdoubleline",  2.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crDashedLine",  "crdashedline",  3.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crDottedLine",  "crdottedline",  4.0),
            // names without the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("NoLine",        "noline",        0.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("SingleLine",    "singleline",    1.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("DoubleLine",    "doubleline",    2.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("DashedLine",    "dashedline",    3.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("DottedLine",    "dottedline",    4.0, true, FormulaInfo.Syntax.crystalSyntax),
        };
    }
}
