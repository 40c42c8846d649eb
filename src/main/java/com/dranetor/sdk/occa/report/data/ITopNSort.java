/*
 * Extends a sort with the number of groups or the percentage to keep, and the name under which the
 * remaining groups are gathered.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A sort keeping the top or bottom groups on a summary; the rest are gathered under
 * one name.
 */
public interface ITopNSort extends ISort
{
    int getNIndividualGroups();
    double getPercentageValue();
    String getNotInTopBottomName();
    void setNotInTopBottomName(String name);
}
