package com.dranetor.reports.recordcontentmodel;

/**
 * An area (a group header or footer) of the record content model.
 */
public abstract interface IRCMAreaObject
  extends IRCMContentObject
{
}
