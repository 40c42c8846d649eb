/*
 * Registers PreviousValue as the single function of a one-entry factory, a PreviousValueFunction
 * over one any-field argument tagged with basicSyntax.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.printstate;

import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.CommonArguments;

/**
 * Contains the factory objects for the PreviousValue formula function.
 *
 */

public class PreviousValueFunctions implements com.dranetor.reports.formulas.functions.FormulaFunctionFactory
{

    private static com.dranetor.reports.formulas.functions.FormulaFunctionFactory instance = new PreviousValueFunctions();

    private PreviousValueFunctions()
    {
    }

    public static com.dranetor.reports.formulas.functions.FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    /**
     * Must stay above previousValue: static initializers run in textual order, so a later
     * declaration would pass null.
     */
    private static final FormulaFunctionArgumentDefinition[] fieldArguments =
            {
                CommonArguments.anyField
            };

    public static final FormulaFunctionDefinition previousValue = new PreviousValueFunction(
            "PreviousValue",
            "previousvalue",
            fieldArguments,
            FormulaInfo.Syntax.basicSyntax );

    /**
     * The index is ignored and previousValue is returned for every value, in line with
     * getFunctionCount returning 1.
     */
    public FormulaFunctionDefinition getFunction( int i )
    {
        return previousValue;
    }

    public int getFunctionCount()
    {
        return 1;
    }
}
