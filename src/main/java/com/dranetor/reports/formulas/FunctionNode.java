/*
 * Exposes a parsed function call as its called name plus an indexed list of argument nodes of
 * length size().
 */
package com.dranetor.reports.formulas;

/**
 * A parsed call of a formula function: the name called and the argument nodes.
 */
public interface FunctionNode extends ExpressionNode
{
    String getName();

    int size();

    ExpressionNode get(int index);
}
