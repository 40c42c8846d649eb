package com.dranetor.reports.formulas.functions;

/**
 * A named list of formula function sets.
 */
public abstract class FormulaFunctionDirectory
{
    public abstract String getIdentifier();

    public abstract FormulaFunctionFactory[] getFunctions();
}
