/*
 * Group options that add a date condition for grouping on date values.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Options of a group on a date, time or date-time field.
 */
public interface IDateGroupOptions extends IGroupOptions
{
    DateCondition getDateCondition();
    void setDateCondition(DateCondition dateCondition);
}
