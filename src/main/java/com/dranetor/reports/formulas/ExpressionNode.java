/*
 * Pairs a node type with the span of formula text it was parsed from.
 */
package com.dranetor.reports.formulas;

/**
 * A node of a parsed formula: its kind and where its text starts and ends in the formula text.
 */
public interface ExpressionNode
{
    ExpressionNodeType getNodeType();

    int getStartLocation();

    int getEndLocation();
}
