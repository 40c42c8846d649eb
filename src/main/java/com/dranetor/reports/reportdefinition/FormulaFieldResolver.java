/*
 * Extends FormulaContext with two ways to turn an OperandField into a FormulaValue, resolveOperand
 * and resolveOperandValue, either of which may throw FormulaEvaluationException.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.formulas.FormulaContext;
import com.dranetor.reports.formulas.FormulaEvaluationException;
import com.dranetor.reports.formulas.OperandField;

public interface FormulaFieldResolver extends FormulaContext
{
    FormulaValue resolveOperand(OperandField operandfield)
		throws FormulaEvaluationException;

    FormulaValue resolveOperandValue(OperandField operandfield)
		throws FormulaEvaluationException;
}
