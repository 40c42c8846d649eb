package com.dranetor.sdk.occa.report.reportsource;

/**
 * Where a navigation to a report part leads.
 */
public interface IReportPartNavigationResult
{
}
