/*
 * Declares a subreport object that also offers formatted and simple text content; both getters may
 * throw.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.CrystalException;

public abstract interface IRCMOnDemandSubreport extends IRCMSubreportObject
{
  public abstract IRCMFormattedTextContent getFormattedContent()
    throws CrystalException;

  public abstract IRCMSimpleTextContent getSimpleContent()
    throws CrystalException;
}
