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

/**
 * Summary function taking a field, an inner condition field with its condition string,
 * and an outer condition field.
 */
class GroupedSummaryWithInnerCond extends SummaryFunction
{
    /**
     * Declare arguments.
     */
    static private final FormulaFunctionArgumentDefinition[] argDefinitions = 
    {
        CommonArguments.anyField,  // field
        SummaryFunction.innerCondFieldArg,  
        SummaryFunction.innerCondArg,
        SummaryFunction.outerCondFieldArg,  
    };

    /**
     * Create this function.
     */
    public GroupedSummaryWithInnerCond(SummaryOperation summaryKind)
    {
        // percentMode is true here too, so percent-capable kinds take the PercentOf name and
        // keyword, and maximum or minimum need a numeric field.
        super(summaryKind, true, argDefinitions);
    }

    /**
     * Validate arguments and return the list of fields referenced.
     * Get and check arguments passed to this function object.  Find the summary field.
     */
    public OperandField evaluate(
        FormulaValueReference[] argReferences,
        FormulaEnvironment formulaEnv
    ) throws FormulaFunctionCallException
    {
        DataField2 summarizedField = (DataField2) ((OperandFieldReference) argReferences[0]).getOperandField();
        DataField2 innerCondField = (DataField2) ((OperandFieldReference) argReferences[1]).getOperandField();  
        String condString = ((StringValue) argReferences[2].getFormulaValue()).getString();  // inner cond string
        // Unlike ConditionalSummaryWithOuterCond, the condition string here belongs to the inner
        // field, and the outer field is argument 3.
        DataField2 condField = (DataField2) ((OperandFieldReference) argReferences[3]).getOperandField();  // the outer condition field

        SummaryFunction.checkSummarizedField(summaryKind, percentMode, summarizedField, 0);
        // Position 2 is the inner condition string, so a bad or disallowed string is reported
        // there.
        int condOffset = SummaryFunction.parseGroupingCondition(innerCondField, condString, 2);
          
        // The parsed offset pairs with the inner field, and the outer field always uses offset 0.
        return SummaryFunction.findSummaryField(formulaEnv, summaryKind, summarizedField,
                                                innerCondField, condOffset, condField, 0);
    }
}
