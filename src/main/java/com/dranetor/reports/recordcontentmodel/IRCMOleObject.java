/*
 * Declares a report object whose content comes back as image content, a read that may throw.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IRCMOleObject extends IRCMReportObject
{
  public abstract IRCMImageContent getImageContent()
    throws CrystalException;
}
