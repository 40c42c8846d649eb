/*
 * Checked exception for a formula or field value that could not be computed; it carries the
 * message of the failure it wraps.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.CrystalException;

/**
 * Raised when a formula, or a field it reads, cannot be evaluated.
 */
public class FormulaEvaluationException extends FormulaException
{
    /**
     * Wraps the failure that kept the value from being found, keeping its message.
     */
    public FormulaEvaluationException(CrystalException cause)
    {
        super(cause);
    }
}
