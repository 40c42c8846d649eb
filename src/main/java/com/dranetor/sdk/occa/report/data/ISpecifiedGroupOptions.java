/*
 * Group options that add the filters defining each specified group.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Options of a group whose groups are named by filters on the values.
 */
public interface ISpecifiedGroupOptions extends IGroupOptions
{
    Filters getSpecifiedValueFilters();
}
