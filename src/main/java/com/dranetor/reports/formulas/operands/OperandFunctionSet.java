/*
 * Groups operand functions so they can be obtained as one array.
 */
package com.dranetor.reports.formulas.operands;

/**
 * A set of operand functions.
 */
public interface OperandFunctionSet
{
    OperandFunction[] getFunctions();
}
