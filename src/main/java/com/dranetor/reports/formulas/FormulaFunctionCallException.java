/*
 * Reports failed formula function calls as a FormulaException, built either from a resource key
 * with an optional argument and cause, or around a FormulaEvaluationException met while a result
 * was computed.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Raised when a call of a formula function is refused or fails.
 */
public class FormulaFunctionCallException extends FormulaException
{
    /**
     * Refusal given by a message key alone: no argument and no cause are passed on.
     */
    public FormulaFunctionCallException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key, null, null);
    }

    /**
     * Wraps an evaluation failure met while the function computed its result.
     */
    public FormulaFunctionCallException(FormulaEvaluationException cause)
    {
        super(cause);
    }

    protected FormulaFunctionCallException(CrystalResourcesFactory factory, String key, Object argument, Throwable cause)
    {
        super(factory, key, argument, cause);
    }
}
