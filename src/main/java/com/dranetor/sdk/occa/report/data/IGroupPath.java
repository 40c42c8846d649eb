/*
 * Gives the number of levels in a path and the item at each level.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * The path to a group: per level the group value, or its index among its siblings.
 */
public interface IGroupPath
{
    int size();
    Object getValueItem(int index);
}
