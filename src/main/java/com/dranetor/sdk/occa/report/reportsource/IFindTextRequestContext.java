package com.dranetor.sdk.occa.report.reportsource;

/**
 * The context of a search for text in a report.
 */
public interface IFindTextRequestContext extends IRequestContext
{
}
