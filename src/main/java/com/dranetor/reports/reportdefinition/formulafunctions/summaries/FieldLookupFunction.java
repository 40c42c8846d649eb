/*
 * Defines the single-field summary lookup that takes a data field, a condition field and a
 * condition string. It finds the summary field for that operand under the parsed condition.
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

class FieldLookupFunction extends SummaryFunction
{
    private static final FormulaFunctionArgumentDefinition[] arguments =
    { CommonArguments.anyField, condFieldArg, condArg };


    /**
     * Constructor for FieldLookupFunction.
     * @param summaryKind Kind of summarizing done, e.g. sum, count, ..
     */
    public FieldLookupFunction(SummaryOperation summaryKind)
    {
        // This false matches the false given to findSummaryFieldWithFlag below;
        // RunningFieldLookupFunction passes true in both places.
        super(summaryKind, false, arguments);
    }

    public OperandField evaluate(FormulaValueReference[] args, FormulaEnvironment env)
        throws FormulaFunctionCallException
    {
        DataField2 operand = (DataField2)((OperandFieldReference)args[0]).getOperandField();
        DataField2 condField = (DataField2)((OperandFieldReference)args[1]).getOperandField();
        String cond = ((StringValue)args[2].getFormulaValue()).getString();

        checkSummarizedField(summaryKind, percentMode, operand, 0);

        // Passes 2, the index of the condition string within args; the code it returns becomes the
        // flag.
        int flag = parseGroupingCondition(condField, cond, 2);
        // null fills the second-operand slot that ConditionalLookupFunction uses for its other
        // field, and 0 fills the integer slot that only TopNSummaryFunction sets to its number.
        return findSummaryFieldWithFlag(env, summaryKind, false, 0, operand, null, condField, flag);
    }


}
