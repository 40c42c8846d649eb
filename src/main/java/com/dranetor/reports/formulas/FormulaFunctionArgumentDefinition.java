package com.dranetor.reports.formulas;

/**
 * The definition of one argument of a formula function.
 */
public interface FormulaFunctionArgumentDefinition
{
    /**
     * The kind of argument taken at this position.
     */
    FormulaValueTypeReference getType();
}
