package com.dranetor.reports.recordcontentmodel;

/**
 * The string format of a simple text of the record content model.
 */
public abstract interface IRCMStringProperties
{
}
