package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.formulas.FormulaDefinitionBase;

/**
 * A formula of the report as the formula functions and the report info see it: it evaluates to a
 * value, has the name it is registered under and the object it belongs to.
 */
public interface FormulaField extends FormulaDefinitionBase
{
    /**
     * The name the formula is known by.
     */
    String getName();

    /**
     * The object the formula belongs to: the report object of a format formula, otherwise the
     * formula itself.
     */
    Object getFormulaObject();

    /**
     * What a formula field is used for.
     */
    public enum Kind
    {
        /** A named formula of the report. */
        NAMED,
        /** A condition, such as the condition of a running total or a group selection. */
        CONDITION,
        /** A fixed text, such as a grid label. */
        STRING,
        /** The stand-in of a missing summary of a grid. */
        PLACEHOLDER
    }
}
