/*
 * Gives access to the report's field lists, its groups, its group and record sorts, and its record
 * filter.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * The data side of a report: its fields, groups, sorts and record filter. getSorts
 * holds the group sorts followed by the record sorts.
 */
public interface IDataDefinition
{
    Fields getResultFields();
    Fields getFormulaFields();
    Fields getRunningTotalFields();
    Fields getParameterFields();
    Groups getGroups();
    Sorts getGroupSorts();
    Sorts getRecordSorts();
    Sorts getSorts();
    IFilter getRecordFilter();
}
