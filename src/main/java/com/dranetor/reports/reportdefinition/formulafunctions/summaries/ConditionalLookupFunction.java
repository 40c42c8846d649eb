/*
 * Defines the summary lookup that takes two data fields plus a condition field and a condition
 * string. It validates both fields, parses the condition and resolves the result through
 * findSummaryFieldWithFlag.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.summaries;

import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionCallException;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.formulas.OperandFieldReference;
import com.dranetor.reports.formulas.functions.CommonArguments;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.SummaryOperation;

class ConditionalLookupFunction extends SummaryFunction
{
    private static final FormulaFunctionArgumentDefinition[] arguments =
    { CommonArguments.anyField, CommonArguments.anyField, condFieldArg, condArg };


    /**
     * Constructor for ConditionalLookupFunction.
     */
    public ConditionalLookupFunction(SummaryOperation summaryKind)
    {
        super(summaryKind, false, arguments);
    }

    public OperandField evaluate(FormulaValueReference[] args, FormulaEnvironment env)
        throws FormulaFunctionCallException
    {
        DataField2 operand1 = (DataField2)((OperandFieldReference)args[0]).getOperandField();
        DataField2 operand2 = (DataField2)((OperandFieldReference)args[1]).getOperandField();
        DataField2 condField = (DataField2)((OperandFieldReference)args[2]).getOperandField();
        String cond = ((StringValue)args[3].getFormulaValue()).getString();

        // Both fields are validated at their argument positions 0 and 1 before the condition is
        // parsed, so a bad operand is reported ahead of a bad condition string.
        checkSummarizedField(summaryKind, percentMode, operand1, 0);
        checkSummarizedField(summaryKind, percentMode, operand2, 1);

        // Passes 3, the index of the condition string within args, in the same way the checks
        // above pass each operand's index; the returned code becomes the flag.
        int flag = parseGroupingCondition(condField, cond, 3);
        // This lookup always passes false and 0; TopNSummaryFunction passes its number in the 0
        // slot, and the running variants pass true instead of false.
        return findSummaryFieldWithFlag(env, summaryKind, false, 0, operand1, operand2, condField, flag);
    }
}
