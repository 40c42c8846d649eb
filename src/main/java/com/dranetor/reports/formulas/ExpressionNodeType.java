package com.dranetor.reports.formulas;

/**
 * Kinds of parsed formula nodes.
 */
public enum ExpressionNodeType
{
    /** Statements separated by semicolons. */
    Semicolon,
    /** An option statement. */
    OptionLoop
}
