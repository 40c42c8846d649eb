/*
 * Registers the Previous function as the only entry of a one-function factory, built as a
 * PreviousValueFunction over one any-field argument with crystalSyntax.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.printstate;

import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.CommonArguments;

/**
 * Contains the factory objects for the Previous formula function.
 *
 * Same as PreviousValue, but for Crystal syntax.
 *
 */

public class PreviousFunctions implements com.dranetor.reports.formulas.functions.FormulaFunctionFactory
{

    private static com.dranetor.reports.formulas.functions.FormulaFunctionFactory instance = new PreviousFunctions();

    private PreviousFunctions()
    {
    }

    public static com.dranetor.reports.formulas.functions.FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    /**
     * Declared before previous because static fields initialize in textual order; moved below, it
     * would still be null when passed to the constructor.
     */
    private static final FormulaFunctionArgumentDefinition[] fieldArguments =
            {
                CommonArguments.anyField
            };

    /**
     * Same construction as PreviousValue in PreviousValueFunctions, differing only in name, sort
     * key and the crystalSyntax tag.
     */
    public static final FormulaFunctionDefinition previous = new PreviousValueFunction(
            "Previous",
            "previous",
            fieldArguments,
            FormulaInfo.Syntax.crystalSyntax );

    /**
     * Every index returns previous.
     */
    public FormulaFunctionDefinition getFunction( int i )
    {
        return previous;
    }

    public int getFunctionCount()
    {
        return 1;
    }

}// end public class PreviousFunctions
