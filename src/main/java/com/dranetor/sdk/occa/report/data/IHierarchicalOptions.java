/*
 * Gives the indent of each hierarchy level and the parent ID field.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * Options of a group arranged as a hierarchy through a parent ID field.
 */
public interface IHierarchicalOptions
{
    int getGroupIndent();
    IField getParentIDField();
}
