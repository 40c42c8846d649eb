/*
 * Node of the group tree. It gives its children by count and index, its IFCMGroupInfo, its level
 * and child count in the hierarchy, and its parent. getParentNode is the only getter here declared
 * to throw CrystalException.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IFCMGroupTreeNode
{
  public abstract int getNChildren();
  
  public abstract IFCMGroupTreeNode getNthChildNode(int n);
  
  public abstract IFCMGroupInfo getGroupInfo();
  
  public abstract int getLevelInHierarchy();
  
  public abstract int getNChildrenInHierarchy();
  
  public abstract IFCMGroupTreeNode getParentNode()
    throws CrystalException;
}
