package com.dranetor.sdk.occa.report.reportsource;

/**
 * The context of a request for the group tree (totaller) of a report.
 */
public interface ITotallerRequestContext extends IRequestContext
{
}
