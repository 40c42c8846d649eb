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

/**
 * Summary function taking a field, an inner condition field and an outer condition field.
 */
class NestedGroupSummary extends SummaryFunction
{
    /**
     * Declare arguments.
     */
    static private final FormulaFunctionArgumentDefinition[] argDefinitions = 
    {
        CommonArguments.anyField,
        SummaryFunction.innerCondFieldArg,  
        SummaryFunction.outerCondFieldArg,         
    };

    /**
     * Create this function.
     */
    public NestedGroupSummary(SummaryOperation summaryKind)
    {
        // percentMode is true, so kinds with a percent form take their PercentOf name and keyword,
        // and maximum or minimum then need a numeric field.
        super(summaryKind, true, argDefinitions);
    }

    /**
     * Validate arguments and return the list of fields referenced.
     * Get and check arguments passed to this function object.  
     * Find the summary field.
     */
    public OperandField evaluate(
        FormulaValueReference[] argReferences,
        FormulaEnvironment formulaEnv
    ) throws FormulaFunctionCallException
    {
        DataField2 summarizedField = (DataField2) ((OperandFieldReference) argReferences[0]).getOperandField();
        DataField2 condField = (DataField2) ((OperandFieldReference) argReferences[1]).getOperandField();  // the inner condition field
        DataField2 condFieldOC = (DataField2) ((OperandFieldReference) argReferences[2]).getOperandField();  // the outer condition field

        // Only argument 0 is validated; the two condition fields are passed on without any check
        // here.
        SummaryFunction.checkSummarizedField(summaryKind, percentMode, summarizedField, 0);
        // Since no condition string is parsed, both condition fields go to the lookup with offset
        // 0 and no value-type restriction applies to them.
        return SummaryFunction.findSummaryField(formulaEnv, summaryKind, summarizedField, condField, 0, condFieldOC, 0);
    }
}
