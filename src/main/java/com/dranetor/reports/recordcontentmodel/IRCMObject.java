package com.dranetor.reports.recordcontentmodel;

/**
 * An object of the record content model.
 */
public abstract interface IRCMObject
{
}
