package com.dranetor.reports.reportdefinition.formulafunctions.printstate;

import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.functions.CommonArguments;

/**
 * Contains the factory objects for the hierarchical children formula functions.
 * 
 *
 */

public class HierarchicalChildrenFunctions implements com.dranetor.reports.formulas.functions.FormulaFunctionFactory
{

    /**
     * Created first in class initialization. The empty constructor reads none of the fields below,
     * so this order is harmless.
     */
    private static com.dranetor.reports.formulas.functions.FormulaFunctionFactory instance = new HierarchicalChildrenFunctions();

    private HierarchicalChildrenFunctions()
    {
    }

    /**
     * Returns the singleton instance of HierarchicalChildrenFunctions.
     *
     */
    public static com.dranetor.reports.formulas.functions.FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    // the argument to the CountHierarchicalChildren function must be number valued
    private static final FormulaFunctionArgumentDefinition[] numberArguments =
    {
        CommonArguments.number
    };

    /**
     * Takes one number argument rather than a field, unlike the Previous and Next functions in
     * this package.
     */
    public static final FormulaFunctionDefinition countHierarchicalChildren =
            new HierarchicalCountFunction("CountHierarchicalChildren", "counthierarchicalchildren", numberArguments );

    public FormulaFunctionDefinition getFunction( int i )
    {
        // Every index yields this function, and getFunctionCount reports 1.
        return countHierarchicalChildren;
    }

    public int getFunctionCount()
    {
        return 1;
    }

}// end public class HierarchicalChildrenFunctions
