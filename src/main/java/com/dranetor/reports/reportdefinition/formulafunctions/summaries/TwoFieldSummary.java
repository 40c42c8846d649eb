/*
 * Defines a formula summary function over two summarized fields and one condition field. The
 * evaluate method reads the three field arguments and validates each summarized field at its own
 * argument position. It then asks the formula client, through the shared base helper, for the
 * summary field, which is returned as the operand.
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

/**
 * Summary function taking two summarized fields and a condition field.
 */
class TwoFieldSummary extends SummaryFunction
{
    /**
     * Declare arguments.
     */
    static private final FormulaFunctionArgumentDefinition[] argDefinitions = 
    {
        CommonArguments.anyField,  // field
        CommonArguments.anyField,
        
        SummaryFunction.condFieldArg,  
    };

    /**
     * Create this function.
     */
    public TwoFieldSummary(SummaryOperation summaryKind)
    {
        // With percentMode false the name has no PercentOf prefix; for example, code 11 yields
        // "Covariance" and "covariance".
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
        DataField2 summarizedField2 = (DataField2) ((OperandFieldReference) argReferences[1]).getOperandField();
        DataField2 condField = (DataField2) ((OperandFieldReference) argReferences[2]).getOperandField();  

        // Positions 0 and 1 let an error point at the offending argument; for covariance, both
        // fields must be numeric.
        SummaryFunction.checkSummarizedField(summaryKind, percentMode, summarizedField, 0);
        SummaryFunction.checkSummarizedField(summaryKind, percentMode, summarizedField2, 1 );

        // The second field fills the fieldN slot; the offset is 0 because no condition string is
        // declared.
        return SummaryFunction.findSummaryFieldWithFlag(formulaEnv, summaryKind, false, 0, 
            summarizedField, summarizedField2, condField, 0);
    }
}
