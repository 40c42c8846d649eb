package com.dranetor.reports.reportdefinition.formulafunctions.summaries;

import com.dranetor.reports.common.value.NumberValue;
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
 * Summary function taking a number (N, or P for the percentile), a field,
 * a condition field and a condition string.
 */
class NthSummary extends SummaryFunction
{
    /**
     * Declare arguments.
     */
    static private final FormulaFunctionArgumentDefinition[] argDefinitions = 
    {
        SummaryFunction.numberArg,
        CommonArguments.anyField,  // field
        SummaryFunction.condFieldArg,  
        SummaryFunction.condArg,  
    };
    
    static private final FormulaFunctionArgumentDefinition[] argDefinitionsPercent = 
    {
        // The percentile variant takes P instead of N as its first argument
        SummaryFunction.percentArg,
        CommonArguments.anyField,  // field
        SummaryFunction.condFieldArg,  
        SummaryFunction.condArg,  
    };    

    /**
     * Create this function.
     */
    public NthSummary(SummaryOperation summaryKind)
    {
        // Only PTH_PERCENTILE takes the P layout. Every kind here uses percentMode false, so no
        // PercentOf name is produced.
        super(summaryKind, false, summaryKind == SummaryOperation.percentile ? argDefinitionsPercent : argDefinitions);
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
        NumberValue numA =(NumberValue) (argReferences[0].getFormulaValue());
        DataField2 summarizedField = (DataField2) ((OperandFieldReference) argReferences[1]).getOperandField();
        DataField2 condField = (DataField2) ((OperandFieldReference) argReferences[2]).getOperandField();
        String condString = ((StringValue) argReferences[3].getFormulaValue()).getString();
        
        // Checks run in argument order: the number at 0, the field at 1, then the condition string
        // at 3. The number must be an integer in range, e.g. N from 1 to 100.
        checkNumberArgument(summaryKind, numA, 0);
        SummaryFunction.checkSummarizedField(summaryKind, percentMode, summarizedField, 1);
        // The condition field at position 2 is not checked on its own; its type is tested only
        // through the condition string.
        int condOffset = SummaryFunction.parseGroupingCondition(condField, condString, 3);

        // The validated number goes in as nthN, the second field slot is null, and the parsed
        // offset travels with the condition field.
        return SummaryFunction.findSummaryFieldWithFlag(formulaEnv, summaryKind, false, numA.getInt(), 
                    summarizedField, null, condField, condOffset);
    }
}
