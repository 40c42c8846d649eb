package com.dranetor.reports.formattedlinemodel;

/**
 * One line of the line model: the objects that share a baseline.
 */
public abstract interface ILMPageLine
{
}
