/*
 * Lets an argument that refers to a field expose that field itself.
 */
package com.dranetor.reports.formulas;

/**
 * An argument of a formula function call that names a field rather than giving a value.
 */
public interface OperandFieldReference extends FormulaValueReference
{
    OperandField getOperandField();
}
