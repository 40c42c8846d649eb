/*
 * A section as a formatted object, adding area kind, name, CSS class, header and underlay flags, a
 * defaults vector and its IFCMGroupInfo.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.enums.AreaKind;

import java.awt.Color;

public interface IFCMSection
extends IFCMObjectInfo
{
  /**
   * Redeclares getBackgroundColour from IFCMObjectInfo with the same signature, so one method
   * satisfies both interfaces.
   */
  public abstract Color getBackgroundColour();
  public abstract AreaKind getSectionType();
  public abstract int getDefaultsVector();
  public abstract String getCssClass();
  public abstract String getName();
  public abstract boolean isUnderlayed();
  public abstract boolean isHeader();
  public abstract IFCMGroupInfo getGroupInfo();
}
