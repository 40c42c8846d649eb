/*
 * Identifies a group by its level, an int array path and two name forms; both name getters declare
 * CrystalException.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IFCMGroupInfo
{
  public abstract int getGroupLevel();
  
  public abstract String getGroupNamePath()
    throws CrystalException;
  
  public abstract String getGroupName()
    throws CrystalException;
  
  public abstract int[] getGroupPath();
}
