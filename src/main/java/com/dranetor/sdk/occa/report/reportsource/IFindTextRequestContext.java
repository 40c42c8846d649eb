/*
 * Carries the text that findText looks for and its starting page number.
 */
package com.dranetor.sdk.occa.report.reportsource;

/**
 * The context of a search for text in a report: the text and the page the search starts on.
 */
public interface IFindTextRequestContext extends IRequestContext
{
    String getText();

    int getPageNumber();
}
