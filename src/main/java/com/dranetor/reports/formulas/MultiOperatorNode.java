/*
 * Gives a parsed node's operands by index, with size() telling how many there are.
 */
package com.dranetor.reports.formulas;

/**
 * A parsed formula node with a list of operands, such as statements separated by semicolons.
 */
public interface MultiOperatorNode extends ExpressionNode
{
    int size();

    ExpressionNode getOperand(int index);
}
