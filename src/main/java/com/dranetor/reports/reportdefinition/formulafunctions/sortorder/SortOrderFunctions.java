/*
 * Offers three constant formula functions naming sort orders, each ConstantFunction carrying a
 * number equal to its own index in the table.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.sortorder;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;

/**
 * Defines the formula functions for sort order.
 *
 */
public class SortOrderFunctions implements com.dranetor.reports.formulas.functions.FormulaFunctionFactory
{

    private static com.dranetor.reports.formulas.functions.FormulaFunctionFactory instance = new SortOrderFunctions();

    private SortOrderFunctions()
    {
    }

    /**
     * Returns the singleton instance of SortOrderFunctions.
     *
     */
    public static com.dranetor.reports.formulas.functions.FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    /**
     * Values follow position: crAscendingOrder is 0.0, crDescendingOrder 1.0 and crOriginalOrder
     * 2.0. Reordering the array would change which index returns which function, but not the
     * values themselves.
     */
    private static final FormulaFunctionDefinition[] sortOrders = new FormulaFunctionDefinition[] {
            new com.dranetor.reports.formulas.functions.ConstantFunction("crAscendingOrder","crascendingorder",0.0) ,
            new com.dranetor.reports.formulas.functions.ConstantFunction("crDescendingOrder","crdescendingorder",1.0) ,
            new com.dranetor.reports.formulas.functions.ConstantFunction("crOriginalOrder","croriginalorder",2.0)
    };

    public int getFunctionCount()
    {
        return sortOrders.length;
    }

    public FormulaFunctionDefinition getFunction( int i )
    {
        // Indices outside 0 to 2 throw ArrayIndexOutOfBoundsException.
        return sortOrders[ i ];
    }
}
