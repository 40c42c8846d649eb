package com.dranetor.reports.formattedcontentmodel;

/**
 * The format a field object's value was shown with.
 */
public interface IFCMFieldFormat
{
}
