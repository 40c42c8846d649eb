package com.dranetor.sdk.occa.report.definition;

/**
 * The format of a row or column grouping of a cross-tab.
 */
public interface ICrossTabGroupFormat
{
}
