package com.dranetor.sdk.occa.report.reportsource;

/**
 * The context of a drill down into a report part.
 */
public interface IDrillReportPartRequestContext extends IRequestContext
{
}
