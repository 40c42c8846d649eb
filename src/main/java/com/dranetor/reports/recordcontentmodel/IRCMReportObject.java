package com.dranetor.reports.recordcontentmodel;

/**
 * A report object of the record content model.
 */
public abstract interface IRCMReportObject
  extends IRCMContentObject
{
}
