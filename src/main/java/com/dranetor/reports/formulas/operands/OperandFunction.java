package com.dranetor.reports.formulas.operands;

import com.dranetor.reports.formulas.ExpressionNodeList;
import com.dranetor.reports.formulas.FormulaDefinitionBase;
import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FunctionNode;

/**
 * A formula function whose call stands for an operand named by its arguments.
 */
public interface OperandFunction extends FormulaFunctionDefinition
{
    /**
     * Tells whether the function's calls in the formula name operands of the context.
     */
    boolean isApplicable(FormulaDefinitionBase formula, OperandContext context);

    /**
     * Returns the argument nodes of the call that name the operand.
     */
    ExpressionNodeList expandArguments(FunctionNode function, OperandContext context);
}
