package com.dranetor.reports.recordcontentmodel;

/**
 * The kind of number a numeric field of the record content model holds.
 */
public abstract interface IRCMNumericValueType
{
}
