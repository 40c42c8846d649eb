/*
 * Holds two indexed lists: the lines, and the objects held at page level beside them, each with
 * its own count to bound its index.
 */
package com.dranetor.reports.formattedlinemodel;

import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;

/**
 * The lines the line model made of a page or of one of its areas, top to bottom.
 */
public abstract interface ILMPageLineContents
{
  public abstract int getLineCount();

  public abstract ILMPageLine getLineByIndex(int index);

  public abstract int getPageLevelObjectCount();

  public abstract IFCMObjectInfo getPageLevelObjectByIndex(int index);
}
