/*
 * The inner page part is read like a page's contents.
 */
package com.dranetor.reports.formattedcontentmodel;

/**
 * A formatted subreport: the contents of its page part.
 */
public interface IFCMSubreportObject
extends IFCMReportObject
{
  public abstract IFCMObjectContents getPageContents();
}
