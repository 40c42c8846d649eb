/*
 * Common view of a formatted object: its FormattedObjectType, name, contents and adornments, and a
 * location and size in both a plain and a full form. It also reports whether each side is closed,
 * its background colour, and whether it is suppressed. IFCMSection and IFCMPageAttributes extend
 * it.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.TwipPoint;

import java.awt.Color;

public abstract interface IFCMObjectInfo
{
  public abstract TwipPoint getLocation();
  
  public abstract TwipPoint getFullRectLocation();
  
  public abstract IFCMObjectContents getObjectContents();
  
  public abstract TwipSize getSize();
  
  public abstract TwipSize getFullSize();
  
  public abstract FormattedObjectType getObjectType();
  
  public abstract IFCMAdornments getAdornments();
  
  public abstract String getObjectName();
  
  public abstract boolean isClosedAtTop();
  
  public abstract boolean isClosedAtBottom();
  
  public abstract boolean isClosedAtLeft();
  
  public abstract boolean isClosedAtRight();
  
  public abstract Color getBackgroundColour();
  
  public abstract boolean isSuppressed();
}
