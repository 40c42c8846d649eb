/*
 * A grid row or column. It has a background colour, location and size, and its value cells are
 * read through a count and an int index.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.TwipPoint;

import java.awt.Color;

public abstract interface IFCMGridRowColumn
{
  public abstract Color getBackgoundColour();
  
  public abstract TwipPoint getLocation();
  
  public abstract TwipSize getSize();
  
  public abstract int getValueGridCellCount();
  
  public abstract IFCMGridCell getNthValueGridCellByIndex(int i);
}
