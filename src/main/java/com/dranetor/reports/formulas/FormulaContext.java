/*
 * Supplies formula evaluation with operand values, global-variable state and the current date and
 * time. Every value a formula reads comes through it, so the same formula can give different
 * results against different contexts.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.FormulaValue;

/**
 * What formulas are evaluated against: it gives the current values of the operands they read,
 * the values of their global variables and the date and time they see as now.
 */
public interface FormulaContext
{
    /**
     * Returns the current value of the operand, or null where it has none.
     */
    FormulaValue getCurValue(OperandField field) throws FormulaEvaluationException;

    /**
     * Returns the state holding the values of global variables, or null where there is none.
     */
    FormulaState getGlobalFormulaState();

    DateTimeValue getDateTime();
}
