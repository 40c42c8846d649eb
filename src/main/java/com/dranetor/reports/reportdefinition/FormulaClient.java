/*
 * Gives formula functions access to the report that owns them: the report definition, plus lookups
 * that map a function's arguments to the group name field or summary field it denotes. The lookups
 * take the summarized field, an optional second field and the grouping field with its condition
 * code; those that search the groups throw GroupArea.Group.NoMatchException when no group matches.
 */
package com.dranetor.reports.reportdefinition;

/**
 * The owner of report formulas as the formula functions see it through
 * FormulaEnvironment.getFormulaClient(): it gives the report definition and finds the group name
 * and summary fields that the group and summary functions stand for.
 */
public interface FormulaClient
{
    /**
     * The report definition that owns the formulas this client serves.
     */
    ReportDefinition getReportDefinition();

    /**
     * The group name field of the group on the field with the given group condition.
     */
    GroupNameField getGroupNameField(DataField2 field, int condition) throws GroupArea.Group.NoMatchException;

    /**
     * The summary of the whole report with the operation over the field, and the second field
     * where the operation takes two; n is the N of the nth operations, otherwise 0.
     */
    ChartItemRef getSummaryField(SummaryOperation operation, int n, DataField2 field, DataField2 secondField);

    /**
     * The summary with the operation over the summarized field in the group on fieldN (with its
     * group condition offsetN), inside the group on fieldM (with offsetM) where fieldM is set.
     */
    ChartItemRef findField(SummaryOperation operation, DataField2 summarizedField, DataField2 fieldN, int offsetN,
                           DataField2 fieldM, int offsetM) throws GroupArea.Group.NoMatchException;

    /**
     * The summary with the operation over the summarized field (and secondField where the operation
     * takes two) in the group on conditionField with the group condition; running selects the
     * running summary, n is the N of the nth operations.
     */
    ChartItemRef findFieldWithFlag(SummaryOperation operation, boolean running, int n, DataField2 summarizedField,
                                   DataField2 secondField, DataField2 conditionField, int condition)
        throws GroupArea.Group.NoMatchException;
}
