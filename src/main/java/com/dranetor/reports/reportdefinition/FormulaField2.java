/*
 * Marks a field descriptor as a formula field: getKind reports ReportObjectType.SECOND for every
 * subclass.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Identifies a formula field of a report: a named formula, a selection formula, a group option
 * formula or the condition formula of a running total.
 */
public abstract class FormulaField2 extends FieldDescriptor
{
    ReportObjectType getKind()
    {
        return ReportObjectType.SECOND;
    }
}
