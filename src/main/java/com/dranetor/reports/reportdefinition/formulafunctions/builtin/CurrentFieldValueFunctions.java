/*
 * Defines a no-argument formula function that returns the data field the current formula is
 * working on. The factory exposes one definition, created in the static block and also published
 * as a public constant so other code can reference it directly. Evaluation asks the environment
 * for its formula and returns that formula's current DataField2. A null formula, a FormulaField
 * that is not a Formula2, or a null current field each end in FormulaFunctionCallException.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.formulas.FormulaFunctionCallException;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.formulas.functions.CommonArguments;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;
import com.dranetor.reports.reportdefinition.formulafunctions.FormulaFunctionResources;
import com.dranetor.reports.reportdefinition.FormulaField;
import com.dranetor.reports.reportdefinition.Formula2;
import com.dranetor.reports.reportdefinition.DataField2;

/**
 * Provides the <tt>CurrentFieldValue</tt> function for use in formulas.
 */
public class CurrentFieldValueFunctions implements FormulaFunctionFactory
{
    private static CurrentFieldValueFunctions instance = new CurrentFieldValueFunctions();
    public static final FormulaFunctionDefinition currentFieldValue;

    private CurrentFieldValueFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        return 1;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // The index is ignored, so every i returns the same single definition.
        return currentFieldValue;
    }

    /**
     * The <tt>CurrentFieldValue</tt> function class.
     */
    private static class CurrentFieldValueFunction extends FormulaFunctionBase
    {
        public CurrentFieldValueFunction()
        {
            super("CurrentFieldValue", "currentfieldvalue", CommonArguments.noArguments);
        }

        /**
         * arguments is never read, because the definition declares no arguments through
         * CommonArguments.noArguments.
         */
        public OperandField evaluate(FormulaValueReference[] arguments, FormulaEnvironment environment)
            throws FormulaFunctionCallException
        {
            // The cast throws ClassCastException if the environment holds a formula of another
            // type. A null formula passes the cast, then fails the instanceof test below and
            // reaches the throw.
            FormulaField formula = (FormulaField) environment.getFormula();
            if (formula instanceof Formula2)
            {
                DataField2 dataField = ((Formula2) formula).getCurrentDataField();
                if (dataField != null)
                {
                    return dataField;
                }
            }
            // Reached for a null formula, for a FormulaField that is not a Formula2, or for a
            // Formula2 whose current data field is null.
            throw new FormulaFunctionCallException(FormulaFunctionResources.getFactory(), "NoCurrentField");
        }
    }

    static
    {
        currentFieldValue = new CurrentFieldValueFunction();
    }
}
