package com.dranetor.reports.formattedcontentmodel;

/**
 * A style of the formatted content model: the adornments of an object or the font of its text.
 */
public interface IFCMStyle
{
}
