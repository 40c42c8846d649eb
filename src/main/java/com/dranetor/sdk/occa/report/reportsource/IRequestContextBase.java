package com.dranetor.sdk.occa.report.reportsource;

/**
 * What a request to a report source is made in: the base of the request contexts.
 */
public interface IRequestContextBase
{
}
