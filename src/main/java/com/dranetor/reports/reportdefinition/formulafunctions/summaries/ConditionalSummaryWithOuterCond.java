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
 * Summary function taking a field, an inner and an outer condition field,
 * and a condition string for the outer condition field.
 */
class ConditionalSummaryWithOuterCond extends SummaryFunction
{
    /**
     * Declare arguments.
     */
    static private final FormulaFunctionArgumentDefinition[] argDefinitions = 
    {
        CommonArguments.anyField,
        SummaryFunction.innerCondFieldArg,  
        SummaryFunction.outerCondFieldArg,
        SummaryFunction.outerCondArg,        
    };

    /**
     * Create this function.
     */
    public ConditionalSummaryWithOuterCond(SummaryOperation summaryKind)
    {
        // percentMode is true, so kinds with a percent form take their PercentOf name and keyword,
        // and maximum or minimum then need a numeric field.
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
        DataField2 condField = (DataField2) ((OperandFieldReference) argReferences[1]).getOperandField();  // the inner condition field
        DataField2 condFieldOC = (DataField2) ((OperandFieldReference) argReferences[2]).getOperandField();  // the outer condition field
        String condString = ((StringValue) argReferences[3].getFormulaValue()).getString();  // outer cond string

        SummaryFunction.checkSummarizedField(summaryKind, percentMode, summarizedField, 0);
        // The string is converted against the outer condition field's value type; 3 is passed so
        // an error points at the string argument rather than at the field.
        int condOffset = SummaryFunction.parseGroupingCondition(condFieldOC, condString, 3);  // last arg position is '3'
       
        // Only the outer field carries a parsed offset. A lookup that finds no matching group
        // fails as NoGroupMatchesField.
        return SummaryFunction.findSummaryField(formulaEnv, summaryKind, summarizedField,
                                                condField, 0, condFieldOC, condOffset);  // zero offset for inner cond
    }
}
