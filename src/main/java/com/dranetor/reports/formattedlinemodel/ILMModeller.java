/*
 * Declares a line modeller that is set up from init parameters and a layout mode, fed formatted
 * page contents through modelFCMPage, queried for page or per-area line contents, and released.
 */
package com.dranetor.reports.formattedlinemodel;

import com.dranetor.reports.common.enums.LayoutMode;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;

public abstract interface ILMModeller
{
  public abstract void initialize(LMTypes.LMInitParams initParams, LayoutMode option);

  public abstract void release();

  public abstract int modelFCMPage(IFCMObjectContents contents, int flags);

  public abstract ILMPageLineContents getPageContents();

  public abstract ILMPageLineContents getAreaContents(LMTypes.LMAreaType areaType);
}
