package com.dranetor.reports.formulas.operands;

/**
 * Where an operand function is considered, such as the report element a formula belongs to.
 */
public interface OperandContext
{
}
