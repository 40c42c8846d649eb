/*
 * Carries the page number that getPage is asked for.
 */
package com.dranetor.sdk.occa.report.reportsource;

/**
 * The context of a request for a page of a report: the page, counted from 1.
 */
public interface IPageRequestContext extends IRequestContext
{
    int getPageNumber();
}
