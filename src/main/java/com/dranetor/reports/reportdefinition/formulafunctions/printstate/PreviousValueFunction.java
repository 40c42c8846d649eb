/*
 * Variant of SyntaxFormulaFunction that changes only how the field's value is fetched from the
 * resolver.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.printstate;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.formulas.FormulaEvaluationException;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.reportdefinition.FormulaFieldResolver;

/**
 * A function of one field argument, in one syntax, whose value is the field's value in the
 * previous record.
 */
class PreviousValueFunction extends SyntaxFormulaFunction
{
    PreviousValueFunction(String name, String identifier, FormulaFunctionArgumentDefinition[] arguments, FormulaInfo.Syntax syntax)
    {
        super(name, identifier, arguments, syntax);
    }

    /**
     * Overrides the hook that evaluate calls, so the type check and the wrapping of failures as
     * argument 0 stay as in the base class; only resolveOperand replaces resolveOperandValue.
     */
    FormulaValue resolve(FormulaFieldResolver resolver, OperandField field) throws FormulaEvaluationException
    {
        return resolver.resolveOperand(field);
    }
}
