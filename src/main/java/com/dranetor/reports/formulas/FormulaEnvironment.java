/*
 * Gives a formula function, through one object, the calling formula, the client that owns it and
 * the context it is evaluated against.
 */
package com.dranetor.reports.formulas;

/**
 * What a formula function sees while a formula calls it: the formula making the call, the client
 * that owns the formula (the report, for report formulas) and the context the formula is
 * evaluated against.
 */
public interface FormulaEnvironment
{
    FormulaDefinitionBase getFormula();

    Object getFormulaClient();

    FormulaContext getFormulaContext();
}
