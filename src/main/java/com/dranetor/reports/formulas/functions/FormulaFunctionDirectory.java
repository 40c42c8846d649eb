/*
 * Lists the function sets that together make up the available formula functions.
 */
package com.dranetor.reports.formulas.functions;

/**
 * A list of formula function sets.
 */
public abstract class FormulaFunctionDirectory
{
    public abstract FormulaFunctionFactory[] getFunctions();
}
