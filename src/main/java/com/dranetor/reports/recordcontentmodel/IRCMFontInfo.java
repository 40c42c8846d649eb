package com.dranetor.reports.recordcontentmodel;

/**
 * The font of a text of the record content model.
 */
public abstract interface IRCMFontInfo
{
}
