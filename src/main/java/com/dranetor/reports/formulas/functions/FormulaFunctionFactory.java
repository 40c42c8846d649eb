/*
 * Exposes a set of formula function definitions as a count plus access by index, so callers can go
 * through them all.
 */
package com.dranetor.reports.formulas.functions;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;

/**
 * A set of formula functions, given by count and index.
 */
public interface FormulaFunctionFactory
{
    int getFunctionCount();

    /**
     * Returns the function at the index, 0 to getFunctionCount() - 1.
     */
    FormulaFunctionDefinition getFunction(int index);
}
