/*
 * Describes a formula operand that can be read, by the text a formula writes for it and the type
 * of value it yields.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.FormulaValueType;

/**
 * Something a formula reads a value from, such as a report field: it has a text form for
 * formulas and a value type.
 */
public interface OperandField
{
    /**
     * The text that stands for this operand in a formula.
     */
    String getFormulaForm();

    FormulaValueType getFormulaValueType();
}
