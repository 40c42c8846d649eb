/*
 * Exception for a formula function call that rejects one argument. The base function class raises
 * it with key WrongArgumentType when an argument's type is not accepted; the second constructor
 * keeps an argument's evaluation failure as its cause.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Raised when one argument of a formula function call is refused. The argument's position,
 * counted from 0, is the message's argument.
 */
public class FormulaFunctionArgumentException extends FormulaFunctionCallException
{
    public FormulaFunctionArgumentException(CrystalResourcesFactory factory, String key, int position)
    {
        super(factory, key, Integer.valueOf(position), null);
    }

    /**
     * The argument at the position could not be evaluated.
     */
    public FormulaFunctionArgumentException(FormulaEvaluationException cause, int position)
    {
        super(FormulaResources.getFactory(), "ArgumentNotEvaluated", Integer.valueOf(position), cause);
    }
}
