package com.dranetor.reports.recordcontentmodel;

/**
 * The time format of a date-time field of the record content model.
 */
public abstract interface IRCMTimeProperties
{
}
