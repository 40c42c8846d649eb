/*
 * Declares a report object whose content is read back as image content, a call that may throw.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IRCMChartObject extends IRCMReportObject
{
  public abstract IRCMImageContent getImageContent()
    throws CrystalException;
}
