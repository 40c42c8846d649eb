/*
 * Defines the one-argument summary function over a single field. It rejects range or array
 * arguments through isValidFor, then checks the field and asks the formula client for the summary
 * of that one field.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.summaries;

import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.formulas.FormulaArgumentValidator;
import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionCallException;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.formulas.OperandFieldReference;
import com.dranetor.reports.formulas.functions.CommonArguments;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FormulaClient;
import com.dranetor.reports.reportdefinition.SummaryOperation;

class SingleFieldSummaryFunction extends SummaryFunction implements FormulaArgumentValidator
{
    private static final FormulaFunctionArgumentDefinition[] arguments =
    { CommonArguments.anyField };

    public SingleFieldSummaryFunction(SummaryOperation summaryKind)
    {
        super(summaryKind, false, arguments);
    }

    /**
     * Accepts the call only when the first argument's type is neither a range nor an array. For
     * example, an array-typed field argument makes this return false even though the argument is
     * declared as anyField.
     */
    public boolean isValidFor(FormulaValueReference[] args)
    {
        FormulaValueType type = args[0].getFormulaValueType();
        return (!type.isRange()
             && !type.isArray());
    }

    public OperandField evaluate(FormulaValueReference[] args, FormulaEnvironment env)
        throws FormulaFunctionCallException
    {
        FormulaClient client = (FormulaClient)env.getFormulaClient();
        DataField2 operand = (DataField2)((OperandFieldReference)args[0]).getOperandField();

        checkSummarizedField(summaryKind, percentMode, operand, 0);

        // 0 and null fill the integer and second-field slots that NthSummaryFunction and
        // TwoFieldSummaryFunction use for their number and their other field.
        return client.getSummaryField(summaryKind, 0, operand, null);
    }
}
