/*
 * Exposes GroupingLevel as the only entry of a one-function factory, built over a single any-field
 * argument definition.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.documentproperty;

import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.functions.CommonArguments;

/**
 * Factory object for the GroupingLevel formula function.
 *
 */
public class GroupingLevelFunctions implements com.dranetor.reports.formulas.functions.FormulaFunctionFactory
{

    private static com.dranetor.reports.formulas.functions.FormulaFunctionFactory instance = new GroupingLevelFunctions();

    private GroupingLevelFunctions()
    {
    }

    /**
     * Returns the singleton instance of GroupingLevelFunctions.
     *
     */
    public static com.dranetor.reports.formulas.functions.FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    /**
     * Must stay above groupingLevelFunction: static fields initialize in textual order, so moving
     * it below would pass null to the constructor.
     */
    private static final FormulaFunctionArgumentDefinition[] fieldArguments =
            {
                CommonArguments.anyField
            };

    public static final FormulaFunctionDefinition groupingLevelFunction =
            new GroupingLevelFunction("GroupingLevel", "groupinglevel", fieldArguments);

    /**
     * The index is ignored; any value returns the one definition, matching the count of 1.
     */
    public FormulaFunctionDefinition getFunction( int i )
    {
        return groupingLevelFunction;
    }

    public int getFunctionCount()
    {
        return 1;
    }
}
