package com.dranetor.reports.recordcontentmodel;

/**
 * The border and fill of an object of the record content model.
 */
public abstract interface IRCMAdornments
{
}
