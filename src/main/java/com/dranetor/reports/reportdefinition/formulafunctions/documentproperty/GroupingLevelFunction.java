/*
 * Computes, for the report field passed as the single argument, its 1-based position among the
 * report's group descriptors, or 0 when no group uses it. validate only declares a number result
 * and does not inspect the argument; the check that the argument is a DataField2 happens in
 * evaluate. evaluate reaches the report definition through the environment's formula client, then
 * walks the group descriptors in index order, comparing each group condition's format with the
 * field.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.documentproperty;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionArgumentException;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.formulas.FormulaFunctionCallException;
import com.dranetor.reports.formulas.FormulaValueReference;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.formulas.OperandFieldReference;
import com.dranetor.reports.reportdefinition.FormulaClient;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.GroupArea;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.reportdefinition.formulafunctions.FormulaFunctionResources;

import org.apache.log4j.Logger;

/**
 * The GroupingLevel formula function, which returns the level of grouping for
 * a field. For example, if there are 4 group levels defined for the report,
 * this function will return a value of 1 for the top-most group,
 * and assign values of 2-4 to any subsequent groups.
 *
 */
public class GroupingLevelFunction extends FormulaFunctionBase
{

    private static final Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.formulafunctions.documentproperty.GroupingLevelFunctions.java");

    public GroupingLevelFunction( String functionIdentifier, String sortKey, FormulaFunctionArgumentDefinition[] argumentDefinitions )
    {
        super(functionIdentifier, sortKey, argumentDefinitions);
    }

    /**
     * Marks the function as allowed for compile-time evaluation; evaluate reads only the report
     * definition's groups, not record data.
     */
    public boolean allowCompileTimeEvaluation()
    {
        return true;
    }

    public boolean allowNullArguments()
    {
        return false;
    }

    public boolean isFieldValue()
    {
        return false;
    }

    public boolean isVariableValue()
    {
        return false;
    }

    public FormulaValueType validate( FormulaValueReference[] args, FormulaEnvironment environment ) throws FormulaFunctionCallException
    {
        return FormulaValueType.number;
    }

    public FormulaValue evaluate( FormulaValueReference[] args, FormulaEnvironment environment ) throws FormulaFunctionCallException
    {
        // Assumes the first argument is a field reference; any other reference kind fails this
        // cast with ClassCastException.
        OperandFieldReference fieldArgument = (OperandFieldReference) args[ 0 ];
        OperandField operandField = fieldArgument.getOperandField();
        if ( ! ( operandField instanceof DataField2 ) )
        {
            throw new FormulaFunctionArgumentException(FormulaFunctionResources.getFactory(), "FieldRequiredHere", 0);
        }
        DataField2 reportField = (DataField2) operandField;

        // The environment's client must be a FormulaClient, since the report definition is taken
        // from it.
        FormulaClient formulaClient = (FormulaClient) environment.getFormulaClient();
        ReportDefinition reportDef = formulaClient.getReportDefinition();

        int numSortPairs = reportDef.getGroupTotal();
        // Group levels are numbered from 1; 0 means the field does not group the report.
        for ( int counter = 0; counter < numSortPairs; counter++ )
        {
            GroupArea.Group groupAreaPair = reportDef.getGroupDescriptor( counter );
            Assertions.check(groupAreaPair != null, "The group area pair is null.");
            // Identity comparison, not equals: the field must be the very object used as the group
            // condition's format. When several groups match, the lowest index wins; for example,
            // with three groups where descriptors 1 and 2 both match, the loop stops at counter 1
            // and returns 2.
            if ( reportField == groupAreaPair.getGroupCondition().getFormat() )
            {
                return NumberValue.fromLong( counter + 1 );
            }
        }

        return NumberValue.fromLong( 0L );
    }

}// end class GroupingLevelFunction extends FormulaFunctionBase
