/*
 * Formats a detail section that prints only for valid rows and may be held to a maximum height. A
 * positive maxHeight switches layout to FixedHeightObjectLayout and clamps the reported size; zero
 * or a negative value leaves the inherited behaviour unchanged.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.dataengine.DataRecord;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.FormatterResources;

class DetailObject
  extends VerticalFlowFormatter
{
  private final int maxHeight;
  
  public DetailObject(LayoutContext layoutContext, FormatState formatState1, int offset, int maxHeight)
    throws FormatterException
  {
    super(layoutContext, formatState1, offset);
    this.maxHeight = maxHeight;
    // A positive maximum larger than the height from the format state is rejected at construction.
    if ((hasMaxHeight()) && (maxHeight > formatState1.getHeight())) {
      throw new FormatterException(FormatterResources.getFactory(), "detailHeightTooLarge");
    }
  }
  
  protected boolean isPrintable(DataRecord currentRow)
    throws FormatterException
  {
    if (!super.isPrintable(currentRow)) {
      return false;
    }
    if (!currentRow.isValid()) {
      return false;
    }
    return true;
  }
  
  protected ObjectLayout createLayout(LayoutContext formatOptions, FormatState formatState1, DataRecord currentRow)
    throws FormatterException
  {
    if (hasMaxHeight()) {
      return new FixedHeightObjectLayout(formatOptions, formatState1, currentRow, maxHeight);
    }
    return super.createLayout(formatOptions, formatState1, currentRow);
  }
  
  protected TwipSize getSize()
  {
    TwipSize size = super.getSize();
    // Only the height is clamped: a 3000-twip section with maxHeight 2000 reports its own width
    // and a height of 2000.
    if ((hasMaxHeight()) && (size.getHeight() > maxHeight)) {
      size = new TwipSize(size.getWidth(), maxHeight);
    }
    return size;
  }
  
  private boolean hasMaxHeight()
  {
    return maxHeight > 0;
  }
}
