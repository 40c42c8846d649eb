/*
 * Defines the running form of the condition-string lookup. It takes the same three arguments and
 * runs the same check as FieldLookupFunction, but passes true instead of false both to its base
 * constructor and to findSummaryFieldWithFlag.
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

class RunningFieldLookupFunction extends SummaryFunction
{
    private static final FormulaFunctionArgumentDefinition[] arguments =
    { CommonArguments.anyField, condFieldArg, condArg };

    /**
     * Constructor for RunningFieldLookupFunction.
     */
    public RunningFieldLookupFunction(SummaryOperation summaryKind)
    {
        super(summaryKind, true, arguments);
    }

    public OperandField evaluate(FormulaValueReference[] args, FormulaEnvironment env)
        throws FormulaFunctionCallException
    {
        DataField2 operand = (DataField2)((OperandFieldReference)args[0]).getOperandField();
        DataField2 condField = (DataField2)((OperandFieldReference)args[1]).getOperandField();
        String cond = ((StringValue)args[2].getFormulaValue()).getString();

        checkSummarizedField(summaryKind, percentMode, operand, 0);

        // Index 2 is the condition string's position within args; its parsed code becomes the flag
        // for the lookup.
        int flag = parseGroupingCondition(condField, cond, 2);
        // No second operand and an integer of 0 are passed, so apart from the true running setting
        // this call matches the one in FieldLookupFunction.
        return findSummaryFieldWithFlag(env, summaryKind, true, 0, operand, null, condField, flag);
    }

}
