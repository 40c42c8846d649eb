/*
 * Returning false refuses the call, after the arguments have already matched the function's
 * definitions.
 */
package com.dranetor.reports.formulas;

/**
 * Implemented by a formula function that refuses some calls whose arguments match its argument
 * definitions.
 */
public interface FormulaArgumentValidator
{
    boolean isValidFor(FormulaValueReference[] arguments);
}
