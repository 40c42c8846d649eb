/*
 * Gives a formula function's argument as both its value and its declared value type, which
 * argument checks compare against.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;

/**
 * An argument of a formula function call: a value of a known type.
 */
public interface FormulaValueReference
{
    FormulaValue getFormulaValue();

    FormulaValueType getFormulaValueType();
}
