/*
 * Returns null for every lookup, so it can serve as a base where only part of the context has real
 * answers; subclasses override just the methods they can answer.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.FormulaValue;

/**
 * A formula context with nothing in it: no operand has a value, there are no global variables
 * and no date and time. Subclasses supply what they have.
 */
public class NullFormulaContext implements FormulaContext
{
    public FormulaValue getCurValue(OperandField field) throws FormulaEvaluationException
    {
        return null;
    }

    public FormulaState getGlobalFormulaState()
    {
        return null;
    }

    public DateTimeValue getDateTime()
    {
        return null;
    }
}
