/*
 * Defines the running summary that takes a data field and a condition field but no condition
 * string. It checks the field and looks up the summary with the running setting true.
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
import com.dranetor.reports.reportdefinition.SummaryOperation;

class RunningSummaryFunction extends SummaryFunction
{
    private static final FormulaFunctionArgumentDefinition[] arguments =
    { CommonArguments.anyField, condFieldArg };

    /**
     * Constructor for RunningSummaryFunction.
     * @param summaryKind summary kind
     */
    public RunningSummaryFunction(SummaryOperation summaryKind)
    {
        // true is the running setting; it matches the true passed to findSummaryFieldWithFlag
        // below.
        super(summaryKind, true, arguments);
    }

    public OperandField evaluate(FormulaValueReference[] args, FormulaEnvironment env)
        throws FormulaFunctionCallException
    {
        DataField2 operand = (DataField2)((OperandFieldReference)args[0]).getOperandField();
        DataField2 conditionField = (DataField2)((OperandFieldReference)args[1]).getOperandField();

        checkSummarizedField(summaryKind, percentMode, operand, 0);

        // With no condition string there is nothing to parse, so the flag is fixed at 0 instead of
        // coming from parseGroupingCondition as in RunningFieldLookupFunction.
        return SummaryFunction.findSummaryFieldWithFlag(env, summaryKind, true, 0, operand, null, conditionField, 0);
    }

}
