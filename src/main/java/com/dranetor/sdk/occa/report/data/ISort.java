/*
 * Pairs a sort field with a direction; both can be replaced.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A sort of the records or groups on a field.
 */
public interface ISort
{
    IField getSortField();
    void setSortField(IField field);
    SortDirection getDirection();
    void setDirection(SortDirection direction);
}
