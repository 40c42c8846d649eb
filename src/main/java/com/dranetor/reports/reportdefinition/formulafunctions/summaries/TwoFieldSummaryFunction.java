/*
 * Defines the summary function over two data fields. It checks each field at its own argument
 * position and asks the formula client for the summary that combines them, with no condition
 * field.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.summaries;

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

class TwoFieldSummaryFunction extends SummaryFunction
{
    private static final FormulaFunctionArgumentDefinition[] arguments =
    { CommonArguments.anyField, CommonArguments.anyField };

    public TwoFieldSummaryFunction(SummaryOperation summaryKind)
    {
        super(summaryKind, false, arguments);
    }

    public OperandField evaluate(FormulaValueReference[] args, FormulaEnvironment env)
        throws FormulaFunctionCallException
    {
        FormulaClient client = (FormulaClient)env.getFormulaClient();
        DataField2 operand1 = (DataField2)((OperandFieldReference)args[0]).getOperandField();
        DataField2 operand2 = (DataField2)((OperandFieldReference)args[1]).getOperandField();

        // Each operand is checked with its own index, 0 or 1, so both must pass before the client
        // is called.
        checkSummarizedField(summaryKind, percentMode, operand1, 0);
        checkSummarizedField(summaryKind, percentMode, operand2, 1);

        // 0 fills the integer slot that NthSummaryFunction uses for its number, and the second
        // field takes the place of the null that single-field summaries pass.
        return client.getSummaryField(summaryKind, 0, operand1, operand2);
    }
}
