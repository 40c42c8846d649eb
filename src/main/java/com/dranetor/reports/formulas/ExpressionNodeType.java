package com.dranetor.reports.formulas;

/**
 * Kinds of parsed formula nodes.
 */
public enum ExpressionNodeType
{
    /** Statements separated by semicolons. */
    Semicolon,
    /** An option statement. */
    OptionLoop,
    /** A call of a formula function. */
    FunctionCall,
    /** A string written in quotes. */
    StringLiteral,
    /** Any other expression. */
    Expression
}
