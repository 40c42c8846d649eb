/*
 * Base of the print-state functions that take one field reference. validate takes the result type
 * from the field. evaluate hands the field to the report's FormulaFieldResolver through the
 * overridable resolve hook, and reports any evaluation failure against the single argument.
 * Subclasses such as PreviousValueFunction change only resolve.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.printstate;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaEvaluationException;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionArgumentException;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.formulas.OperandFieldReference;
import com.dranetor.reports.reportdefinition.FormulaFieldResolver;

/**
 * A function of one field argument, in one syntax, whose value is the field's value in the next
 * record. The formula context must be a FormulaFieldResolver.
 */
class SyntaxFormulaFunction extends FormulaFunctionBase
{
    SyntaxFormulaFunction(String name, String identifier, FormulaFunctionArgumentDefinition[] arguments, FormulaInfo.Syntax syntax)
    {
        super(name, identifier, arguments, false, syntax);
    }

    /**
     * The result has the field's type.
     */
    public FormulaValueType validate(FormulaValueReference[] args, FormulaEnvironment environment)
    {
        // The first argument must be a field reference; the function's result type is whatever
        // type that field has.
        return ((OperandFieldReference) args[0]).getOperandField().getFormulaValueType();
    }

    public FormulaValue evaluate(FormulaValueReference[] args, FormulaEnvironment environment)
        throws FormulaFunctionArgumentException
    {
        try
        {
            // The environment's formula context is cast to the resolver, so the function works
            // only while a report resolver is the context.
            return resolve((FormulaFieldResolver) environment.getFormulaContext(), ((OperandFieldReference) args[0]).getOperandField());
        }
        catch (FormulaEvaluationException e)
        {
            // The failure is reported against argument index 0, the one field argument.
            throw new FormulaFunctionArgumentException(e, 0);
        }
    }

    /**
     * Hook for subclasses: this default asks the resolver for the operand's value through
     * resolveOperandValue.
     */
    FormulaValue resolve(FormulaFieldResolver resolver, OperandField field) throws FormulaEvaluationException
    {
        return resolver.resolveOperandValue(field);
    }
}
