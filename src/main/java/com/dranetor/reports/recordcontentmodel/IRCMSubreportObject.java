package com.dranetor.reports.recordcontentmodel;

/**
 * A subreport of the record content model.
 */
public abstract interface IRCMSubreportObject
  extends IRCMReportObject
{
}
