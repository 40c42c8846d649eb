package com.dranetor.sdk.occa.report.reportsource;

/**
 * The context of a request for pages or data of a report.
 */
public interface IRequestContext extends IRequestContextBase
{
}
