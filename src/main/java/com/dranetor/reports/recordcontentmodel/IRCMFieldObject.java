package com.dranetor.reports.recordcontentmodel;

/**
 * A field object of the record content model; the kinds of field extend it.
 */
public abstract interface IRCMFieldObject
  extends IRCMReportObject
{
}
