package com.dranetor.sdk.occa.report.reportsource;

/**
 * The context of a search for a group of a report.
 */
public interface IFindGroupRequestContext extends IRequestContext
{
}
