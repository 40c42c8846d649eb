/*
 * Formula function that turns a level number into a HierarchyLevel operand instead of computing a
 * count itself.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.printstate;

import com.dranetor.reports.formulas.FormulaEnvironment;
import com.dranetor.reports.formulas.FormulaFunctionArgumentDefinition;
import com.dranetor.reports.formulas.FormulaFunctionBase;
import com.dranetor.reports.formulas.FormulaValueReference;

/**
 * A function of one number argument, a hierarchy level, that stands for the count of hierarchical
 * children at that level. The call yields the level as an operand whose value the special field
 * resolver gives.
 */
class HierarchicalCountFunction extends FormulaFunctionBase
{
    HierarchicalCountFunction(String name, String identifier, FormulaFunctionArgumentDefinition[] arguments)
    {
        super(name, identifier, arguments);
    }

    /**
     * Only the first argument is read. Its formula value goes to HierarchyLevel.fromFormulaValue,
     * and the resulting operand is returned unresolved.
     */
    public HierarchyLevel evaluate(FormulaValueReference[] args, FormulaEnvironment environment)
    {
        return HierarchyLevel.fromFormulaValue(args[0].getFormulaValue());
    }
}
