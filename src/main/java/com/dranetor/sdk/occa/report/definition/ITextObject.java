package com.dranetor.sdk.occa.report.definition;

/**
 * A report object showing text.
 */
public interface ITextObject extends IReportObject
{
}
