/*
 * Provides a one-function factory whose only function, EvaluateAfter, takes one field argument and
 * evaluates to the number zero. The nested function class never reads its argument in validate or
 * evaluate, so the field reference passes the argument definition but does not affect the value
 * computed here. getInstance returns the shared factory, and getFunction hands back the one shared
 * function object.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.evaluationtime;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.formulas.FormulaFunctionCallException;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.functions.CommonArguments;

/**
 * Contains the factory object for the EvaluateAfter formula function.
 *
 */
public final class EvaluateAfterFunctions implements com.dranetor.reports.formulas.functions.FormulaFunctionFactory
{

    private static EvaluateAfterFunctions instance = new EvaluateAfterFunctions();

    private EvaluateAfterFunctions()
    {
    }

    /**
     * Returns the singleton instance of EvaluateAfterFunctions.
     *
     */
    public static com.dranetor.reports.formulas.functions.FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        return 1;
    }

    /**
     * Constructing this instance initializes the nested class first, so its argumentDefinitions
     * array is already set when the constructor passes it to super.
     */
    private static EvaluateAfterFunction evaluateAfterFunction = new EvaluateAfterFunction();

    /**
     * Ignores the index; every call yields the same definition.
     */
    public FormulaFunctionDefinition getFunction( int i )
    {
        return evaluateAfterFunction;
    }

    /**
     * EvaluateAfter(field_reference)
     *
     */
    private static class EvaluateAfterFunction extends FormulaFunctionBase
    {

        private static FormulaFunctionArgumentDefinition[] argumentDefinitions =
                {
                    CommonArguments.anyField
                };

        public EvaluateAfterFunction()
        {
            super("EvaluateAfter", "evaluateafter", argumentDefinitions);
        }

        /**
         * Declares a number result without examining args.
         */
        public FormulaValueType validate( FormulaValueReference[] args, FormulaEnvironment environment ) throws FormulaFunctionCallException
        {
            return FormulaValueType.number;
        }

        public FormulaValue evaluate( FormulaValueReference[] args, FormulaEnvironment environment ) throws FormulaFunctionCallException
        {
            // The same zero for any arguments and any environment.
            return NumberValue.zero;
        }

    }// end private static class EvaluateAfterFunction extends FormulaFunctionBase

}// end public final class EvaluateAfterFunctions
