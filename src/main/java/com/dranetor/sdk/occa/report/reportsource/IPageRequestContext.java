package com.dranetor.sdk.occa.report.reportsource;

/**
 * The context of a request for a page of a report.
 */
public interface IPageRequestContext extends IRequestContext
{
}
