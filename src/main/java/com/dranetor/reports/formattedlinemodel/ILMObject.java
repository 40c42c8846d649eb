/*
 * Declares read access to one laid-out object: its suppression state, alignment, background
 * colour, and current and original bounds. It also gives its text elements and tab stops, which
 * are read by index alongside a count, its underlying content object, and its graphic object when
 * it is one.
 */
package com.dranetor.reports.formattedlinemodel;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.enums.Alignment;
import com.dranetor.reports.common.value.ColourValue;
import com.dranetor.reports.formattedcontentmodel.IFCMGraphicObject;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;

public abstract interface ILMObject
{
  public abstract boolean isSuppressed();

  public abstract Alignment getObjectAlignment();

  public abstract ColourValue getBackgroundColour();

  public abstract Bounds getObjectBounds();

  public abstract Bounds getObjectOriginalBounds();

  public abstract boolean hasTextElements();

  public abstract int getTextElementCount();

  public abstract IFCMTextElement getTextElementByIndex(int index);

  public abstract IFCMTextLine getTextLine();

  public abstract int getTabStopCount();

  /**
   * Tab stop offset and alignment are read with the same index, so the two getters describe one
   * stop together.
   */
  public abstract int getTabStopOffsetByIndex(int index);

  public abstract Alignment getTabStopAlignmentByIndex(int index);

  public abstract IFCMObjectInfo getIFCMObject();

  public abstract boolean isGraphicObject();

  public abstract IFCMGraphicObject getGraphicObject();
}
