/*
 * A laid-out line of text with a float width, an int height, ascent and descent, and a baseline
 * TwipPoint. It gives indexed access to both its text elements and its tab units, each with its
 * own count.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.TwipPoint;

public interface IFCMTextLine
{
  public abstract float getWidth();
  public abstract IFCMTextElement getTextElementByIndex(int index);
  public abstract IFCMTabUnit getTabUnitByIndex(int index);
  public abstract int getTabUnitCount();
  public abstract int getElementCount();
  public abstract int getHeight();
  public abstract int getAscent();
  public abstract int getDescent();
  public abstract TwipPoint getBaselineLocation();
}
