package com.dranetor.sdk.occa.report.reportsource;

/**
 * The context of a navigation to a report part.
 */
public interface IReportPartNavigationRequestContext extends IRequestContext
{
}
