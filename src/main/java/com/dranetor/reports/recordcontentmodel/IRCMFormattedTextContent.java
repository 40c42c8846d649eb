package com.dranetor.reports.recordcontentmodel;

/**
 * The formatted text an on-demand subreport of the record content model shows.
 */
public abstract interface IRCMFormattedTextContent
{
}
