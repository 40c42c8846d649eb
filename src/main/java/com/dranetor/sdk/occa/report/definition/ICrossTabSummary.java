/*
 * Declares the summary field, which can only be read here, and the percentage direction, which can
 * be read and set.
 */
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;

/**
 * A summary shown in the cells of a cross-tab. A percentage summary is
 * taken along the rows (horizontal) or the columns (vertical).
 */
public interface ICrossTabSummary
{
    ISummaryFieldBase getSummaryField();
    SummarizedFieldDirection getPercentageFrom();
    void setPercentageFrom(SummarizedFieldDirection direction);
}
