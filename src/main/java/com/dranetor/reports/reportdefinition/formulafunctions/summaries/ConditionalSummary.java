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
 * Summary function taking a field and a condition field.
 */
class ConditionalSummary extends SummaryFunction
{
    /**
     * Declare arguments.
     */
    static private final FormulaFunctionArgumentDefinition[] argDefinitions = 
    {
        CommonArguments.anyField,
        SummaryFunction.condFieldArg,  
    };

    /**
     * Create this function.
     */
    public ConditionalSummary(SummaryOperation summaryKind)
    {
        // percentMode is false, so the plain name and keyword are used, and maximum or minimum
        // also accept an ordered non-numeric field.
        super(summaryKind, false, argDefinitions);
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
        DataField2 condField = (DataField2) ((OperandFieldReference) argReferences[1]).getOperandField();

        SummaryFunction.checkSummarizedField(summaryKind, percentMode, summarizedField, 0);
        
        // The argument order differs from findSummaryField because flag and nthN come first. The
        // second field slot is null since there is no second summarized field, and the condition
        // field goes in the last field slot with offset 0.
        return SummaryFunction.findSummaryFieldWithFlag(formulaEnv, summaryKind, false,
                                            0, summarizedField, null, condField, 0);
    }
}
