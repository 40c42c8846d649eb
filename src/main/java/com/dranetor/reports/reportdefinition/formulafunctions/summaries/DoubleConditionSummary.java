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
 * and an outer condition field with its condition string.
 */
class DoubleConditionSummary extends SummaryFunction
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
        SummaryFunction.outerCondArg, 
    };

    /**
     * Create this function.
     */
    public DoubleConditionSummary(SummaryOperation summaryKind)
    {
        // percentMode is true, so maximum and minimum need a numeric field, and percent-capable
        // kinds take the PercentOf name and keyword.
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
        DataField2 condField = (DataField2) ((OperandFieldReference) argReferences[3]).getOperandField();  // the outer condition field
        String condStringOC = ((StringValue) argReferences[4].getFormulaValue()).getString();  // OC cond

        // The summarized field is checked before either string, so its error takes precedence.
        SummaryFunction.checkSummarizedField(summaryKind, percentMode, summarizedField, 0);
        // Each string is parsed against its own field and reported at its own position: 2 for the
        // inner and 4 for the outer. The inner one is checked first, so its error is the one
        // reported when both are invalid.
        int condOffset = SummaryFunction.parseGroupingCondition(innerCondField, condString, 2);
        int condOffsetOC = SummaryFunction.parseGroupingCondition(condField, condStringOC, 4);
          
        // Each offset travels with the field it was parsed for.
        return SummaryFunction.findSummaryField(formulaEnv, summaryKind, summarizedField,
                                                innerCondField, condOffset, condField, condOffsetOC);
    }
}
