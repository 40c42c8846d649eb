/*
 * A null-safe emptiness test for format formulas: a missing formula and a blank one count alike.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Helpers for the formulas of formats and areas.
 */
final class FormulaUtil
{
    private FormulaUtil()
    {
    }

    /**
     * True when there is no formula or its text holds nothing but white space, so the formula
     * has no effect.
     */
    static boolean isEmpty(Formula2 formula)
    {
        return formula == null || formula.isBlank();
    }
}
