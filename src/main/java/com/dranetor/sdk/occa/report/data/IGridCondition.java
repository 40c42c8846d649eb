/*
 * Ties a cross-tab row or column group to its sort, which can be replaced.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A row or column grouping of a cross-tab, with its sort.
 */
public interface IGridCondition
{
    IGroup getGroup();
    ISort getSort();
    void setSort(ISort sort);
}
