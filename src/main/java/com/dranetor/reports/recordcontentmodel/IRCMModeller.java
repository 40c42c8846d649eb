/*
 * Declares one call that builds content into an IRCMObject from a single flag; it may throw.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IRCMModeller
{
  public abstract IRCMObject modelContent(boolean flag)
    throws CrystalException;
}
