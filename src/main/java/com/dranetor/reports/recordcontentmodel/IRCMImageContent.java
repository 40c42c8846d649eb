package com.dranetor.reports.recordcontentmodel;

/**
 * The image a chart, map or OLE object of the record content model shows.
 */
public abstract interface IRCMImageContent
{
}
