/*
 * Paragraph layout: line spacing as a multiple, an exact value and a LineSpacingType, tab unit
 * support, reading order, indents and alignment. Its text lines and tab stops are read by count
 * and index.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.enums.LineSpacingType;
import com.dranetor.reports.common.enums.ReadingOrderType;
import com.dranetor.reports.common.enums.Alignment;

public interface IFCMTextParagraph
{
  public abstract double getMultipleLineSpacing();
  public abstract int getExactLineSpacing();
  public abstract LineSpacingType getLineSpacingType();
  public abstract boolean testTabUnitSupport();
  public abstract ReadingOrderType getReadingOrder();
  public abstract int getTextLineCount();
  public abstract IFCMTextLine getTextLineByIndex(int index);
  public abstract int getRightIndent();
  public abstract int getLeftIndent();
  public abstract int getFirstLineIndent();
  public abstract int getTabStopCount();
  /**
   * Each tab stop has its position as an int here and its alignment from
   * getTabStopAlignmentByIndex at the same index.
   */
  public abstract int getTabStopByIndex(int index);
  public abstract Alignment getTabStopAlignmentByIndex(int index);
  public abstract Alignment getHorizontalAlignment();
  public abstract Alignment getVerticalAlignment();
}
