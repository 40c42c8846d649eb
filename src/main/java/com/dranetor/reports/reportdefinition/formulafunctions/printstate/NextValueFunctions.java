/*
 * Registers NextValue as the only function of a single-entry factory, a SyntaxFormulaFunction over
 * one any-field argument tagged with basicSyntax.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.printstate;

import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.CommonArguments;

/**
 * Contains the factory object for the NextValue formula function.
 *
 *
 */

public class NextValueFunctions implements com.dranetor.reports.formulas.functions.FormulaFunctionFactory
{

    private static com.dranetor.reports.formulas.functions.FormulaFunctionFactory instance = new NextValueFunctions();

    private NextValueFunctions()
    {
    }

    public static com.dranetor.reports.formulas.functions.FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    private static final FormulaFunctionArgumentDefinition[] argumentDefinitions;

    /**
     * This static block runs before nextValue is built because it appears earlier in the class;
     * placing it after would pass null.
     */
    static
    {
        argumentDefinitions =
        new FormulaFunctionArgumentDefinition[] {
            CommonArguments.anyField
        };
    }

    /**
     * Same argument shape as Next in NextFunctions, but tagged with basicSyntax rather than
     * crystalSyntax.
     */
    public static final FormulaFunctionDefinition nextValue = new SyntaxFormulaFunction(
            "NextValue",
            "nextvalue",
            argumentDefinitions,
            FormulaInfo.Syntax.basicSyntax );

    /**
     * Returns nextValue for any index, consistent with a count of 1.
     */
    public FormulaFunctionDefinition getFunction( int i )
    {
        return nextValue;
    }

    public int getFunctionCount()
    {
        return 1;
    }
}
