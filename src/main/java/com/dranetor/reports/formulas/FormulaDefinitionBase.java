/*
 * Evaluation takes the context as its only input, so operand values and globals come from there.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.FormulaValue;

/**
 * A formula as the formula functions and evaluators see it: something that evaluates to a value
 * against a formula context.
 */
public interface FormulaDefinitionBase
{
    FormulaValue evaluate(FormulaContext context) throws FormulaException;
}
