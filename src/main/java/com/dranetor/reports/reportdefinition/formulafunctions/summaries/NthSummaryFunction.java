/*
 * Defines the summary function that takes a number and a data field. It checks both and then asks
 * the formula client directly for the summary field, without any condition field.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.summaries;

import com.dranetor.reports.common.value.NumberValue;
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

class NthSummaryFunction extends SummaryFunction
{
    private static final FormulaFunctionArgumentDefinition[] standardArguments =
    { numberArg, CommonArguments.anyField };
    private static final FormulaFunctionArgumentDefinition[] alternateArguments =
    { percentArg, CommonArguments.anyField };



    public NthSummaryFunction(SummaryOperation summaryKind)
    {
        // Percentile takes percentArg as its first argument, while every other kind takes
        // numberArg. Both lists keep the field second, so evaluate reads args the same way for all
        // kinds.
        super(summaryKind, false, summaryKind == SummaryOperation.percentile ? alternateArguments : standardArguments);
    }

    public OperandField evaluate(FormulaValueReference[] args, FormulaEnvironment env)
            throws FormulaFunctionCallException
    {
        FormulaClient client = (FormulaClient)env.getFormulaClient();
        NumberValue number = (NumberValue)args[0].getFormulaValue();
        DataField2 operand = (DataField2)((OperandFieldReference)args[1]).getOperandField();

        checkNumberArgument(summaryKind, number, 0);
        checkSummarizedField(summaryKind, percentMode, operand, 1);

        // The number's integer value goes in the slot that SingleFieldSummaryFunction fills with
        // 0. For example, a number argument of 3 with field F gives getSummaryField(summaryKind,
        // 3, F, null). Both checks run first, so a rejected number never reaches the client.
        return client.getSummaryField(summaryKind, number.getInt(), operand,
                null);
    }
}
