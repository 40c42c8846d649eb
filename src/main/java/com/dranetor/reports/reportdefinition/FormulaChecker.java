/*
 * A filter deciding, field by field, which data fields a collection keeps.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Chooses the fields that a collection of the fields of report objects takes.
 */
public interface FormulaChecker
{
    boolean accepts(DataField2 field);
}
