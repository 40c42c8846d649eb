/*
 * Defines the summary function that takes a number, a data field and a condition field. It checks
 * the number and the field, then looks up the summary with that number as the integer argument and
 * no condition string.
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
import com.dranetor.reports.reportdefinition.SummaryOperation;

class TopNSummaryFunction extends SummaryFunction
{
    private static final FormulaFunctionArgumentDefinition[] standardArguments =
    { numberArg, CommonArguments.anyField, condFieldArg };
    private static final FormulaFunctionArgumentDefinition[] alternateArguments =
    { percentArg, CommonArguments.anyField, condFieldArg };


    public TopNSummaryFunction(SummaryOperation summaryKind)
    {
        // As in NthSummaryFunction, percentile swaps numberArg for percentArg; the field and the
        // condition field stay at positions 1 and 2.
        super(summaryKind, false, summaryKind == SummaryOperation.percentile ? alternateArguments : standardArguments);
    }

    public OperandField evaluate(FormulaValueReference[] args, FormulaEnvironment env)
        throws FormulaFunctionCallException
    {
        NumberValue number = (NumberValue)args[0].getFormulaValue();
        DataField2 operand = (DataField2)((OperandFieldReference)args[1]).getOperandField();
        DataField2 conditionField = (DataField2)((OperandFieldReference)args[2]).getOperandField();

        checkNumberArgument(summaryKind, number, 0);
        checkSummarizedField(summaryKind, percentMode, operand, 1);


        // Unlike NthSummaryFunction, this goes through findSummaryFieldWithFlag, so the condition
        // field takes part. The flag is 0 because no condition string is parsed. For a number of
        // 5, the fourth argument passed is 5.
        return SummaryFunction.findSummaryFieldWithFlag(env, summaryKind, false, number.getInt(),
            operand, null, conditionField, 0);
    }
}
