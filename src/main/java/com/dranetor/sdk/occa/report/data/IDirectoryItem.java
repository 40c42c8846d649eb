/*
 * A directory node whose children load lazily. getChildrenFetched tells whether getChildren holds
 * them yet, and getIsLeaf tells whether the node can have any.
 */
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * An item of the connection directory, fetched with its children on demand.
 */
public interface IDirectoryItem extends IClone
{
    DirectoryItems getChildren();
    void setChildren(DirectoryItems children);
    boolean getChildrenFetched();
    void setChildrenFetched(boolean fetched);
    boolean getIsLeaf();
}
