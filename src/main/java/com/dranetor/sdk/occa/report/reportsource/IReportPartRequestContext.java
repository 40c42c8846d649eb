package com.dranetor.sdk.occa.report.reportsource;

/**
 * The context of a request for report parts.
 */
public interface IReportPartRequestContext extends IRequestContext
{
}
