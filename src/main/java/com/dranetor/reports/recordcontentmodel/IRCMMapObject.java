/*
 * Declares a report object that exposes its content as image content; reading it may throw.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IRCMMapObject extends IRCMReportObject
{
  public abstract IRCMImageContent getImageContent()
    throws CrystalException;
}
