/*
 * Group hierarchy, reached either through its root node or by looking up a node from an int index
 * path. Both lookups may throw CrystalException.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IFCMGroupTree
{
  public abstract IFCMGroupTreeNode findGroupTreeNode(int[] indexPath)
    throws CrystalException;
  
  public abstract IFCMGroupTreeNode getRootNode()
    throws CrystalException;
}
