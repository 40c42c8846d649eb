/*
 * Describes a node of the group tree by its name, first record key, record count, options and
 * child nodes, plus the path that leads to it.
 */
package com.dranetor.sdk.occa.report.data;

/**
 * A node of the group tree: a group with its record count and subgroups.
 */
public interface ITotallerNode
{
    String getName();
    void setName(String name);
    int getFirstRecordKey();
    void setFirstRecordKey(int key);
    int getRecordCount();
    void setRecordCount(int count);
    TotallerNodeOptions getOptions();
    void setOptions(TotallerNodeOptions options);
    TotallerNodes getChildren();
    void setChildren(TotallerNodes children);
    IGroupPath getGroupPath();
}
