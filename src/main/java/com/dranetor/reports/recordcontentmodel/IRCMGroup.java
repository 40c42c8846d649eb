/*
 * Declares a group that gives header and footer areas by index, calls that may throw, plus three
 * non-throwing level counts: open, opening and closing.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IRCMGroup
{
  public abstract IRCMAreaObject getHeaderArea(int index)
    throws CrystalException;

  public abstract IRCMAreaObject getFooterArea(int index)
    throws CrystalException;

  public abstract int getOpenLevelCount();

  public abstract int getOpenningLevelCount();

  public abstract int getClosingLevelCount();
}
