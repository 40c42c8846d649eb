package com.dranetor.reports.reportdefinition;

/**
 * What provides the values of a report's summaries: the totaller of a report, a group tree or a
 * cross-tab.
 */
public interface SummaryProvider
{
}
