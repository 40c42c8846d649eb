/*
 * A group of text elements placed at one tab position with an alignment. It reports leading,
 * trailing and total element counts, alignment char and run numbers, and the int array returned by
 * getVisualToLogicalOrderArray, and it gives each element by index.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.enums.Alignment;

public interface IFCMTabUnit
{
  public abstract int getTrailingTabElementCount();
  public abstract int getLeadingTabElementCount();
  public abstract int[] getVisualToLogicalOrderArray();
  public abstract int getAlignmentCharN();
  public abstract int getAlignmentRunN();
  public abstract int getPosition();
  public abstract Alignment getAlignment();
  public abstract int getElementCount();
  public abstract IFCMTextElement getTextElementByIndex(int index);
}
