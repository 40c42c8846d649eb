/*
 * Publishes eight formula constants for negative number sign styles. Four prefixed names are
 * valued 0.0 to 3.0. Four unprefixed aliases hold the same values and also pass true and
 * FormulaInfo.Syntax.crystalSyntax. The singleton factory returns the definitions by array
 * position, and the table is built once during class initialization.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Provides negative sign style constants for use in formulas.
 */
public class NegativeSignFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new NegativeSignFunctions();
    /**
     * Assigned only in the static block. Because it is private and final, the reference cannot be
     * replaced, and no code here alters its elements.
     */
    private static final FormulaFunctionDefinition[] negativeSignStyles;

    private NegativeSignFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        // Returns 8, since the four styles appear under two names each.
        return negativeSignStyles.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // An out-of-range i, including a negative one, raises ArrayIndexOutOfBoundsException
        // rather than returning null.
        return negativeSignStyles[i];
    }

    static
    {
        // "crBracketedNegatives" at index 3 and "BracketedNegatives" at index 7 both hold 3.0.
        negativeSignStyles = new FormulaFunctionDefinition[]
        {
            // names with the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("crNoNegativeSign",       "crnonegativesign",       0.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crLeadingMinus",         "crleadingminus",         1.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crTrailingMinus",        "crtrailingminus",        2.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crBracketedNegatives",   "crbracketednegatives",   3.0),
            // names without the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("NoNegativeSign",         "nonegativesign",         0.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("LeadingMinus",           "leadingminus",           1.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("TrailingMinus",          "trailingminus",          2.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("BracketedNegatives",     "bracketednegatives",     3.0, true, FormulaInfo.Syntax.crystalSyntax),
        };
    }
}
