/*
 * Registers the Next function as the sole entry of a one-function factory; it is a
 * SyntaxFormulaFunction over one any-field argument, tagged with crystalSyntax.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.printstate;

import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.CommonArguments;

/**
 * Contains the factory object for the Next formula function.
 *
 */

public class NextFunctions implements com.dranetor.reports.formulas.functions.FormulaFunctionFactory
{

    private static com.dranetor.reports.formulas.functions.FormulaFunctionFactory instance = new NextFunctions();

    private NextFunctions()
    {
    }

    public static com.dranetor.reports.formulas.functions.FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    /**
     * Must precede next: static fields initialize in textual order, and a later position would
     * pass null as the argument definitions.
     */
    private static final FormulaFunctionArgumentDefinition[] fieldArguments =
            {
                CommonArguments.anyField
            };

    public static final FormulaFunctionDefinition next = new SyntaxFormulaFunction(
            "Next",
            "next",
            fieldArguments,
            FormulaInfo.Syntax.crystalSyntax );

    /**
     * The index is not used; every call returns next.
     */
    public FormulaFunctionDefinition getFunction( int i )
    {
        return next;
    }

    public int getFunctionCount()
    {
        return 1;
    }
}
