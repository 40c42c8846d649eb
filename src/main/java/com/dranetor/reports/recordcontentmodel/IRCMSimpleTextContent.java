/*
 * Declares simple text content split into fixed-left, prefix, value, suffix and fixed-right
 * strings, where only the value getter takes no flag. It also gives font info, horizontal
 * alignment and text properties.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.enums.Alignment;

public abstract interface IRCMSimpleTextContent
{
  public abstract String getFixedLeft(boolean flag);

  public abstract String getPrefix(boolean flag);

  public abstract String getValueString();

  public abstract String getSuffix(boolean flag);

  public abstract String getFixedRight(boolean flag);

  public abstract IRCMFontInfo fontInfo();

  public abstract Alignment getHorizontalAlignment();

  public abstract IRCMStringProperties getSimpleTextProperties();
}
