/*
 * Adds to a summary its group and the second group a percentage summary is taken of. Both can be
 * replaced, and isPercentageSummary tells which kind the summary is.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A summary over the records of a group, or over the whole report when it has no
 * group. A percentage summary is taken of the summary of a second group.
 */
public interface ISummaryField extends ISummaryFieldBase
{
    void setSummarizedField(IField field);
    IGroup getGroup();
    void setGroup(IGroup group);
    IGroup getSecondGroupForPercentage();
    void setSecondGroupForPercentage(IGroup group);
    boolean isPercentageSummary();
}
