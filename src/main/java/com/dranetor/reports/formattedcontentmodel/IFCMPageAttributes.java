/*
 * A page as a formatted object. It adds margins, an orientation of type b, a page number and a
 * horizontal page number, each number with a matching last-page flag.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.enums.b;

public interface IFCMPageAttributes
extends IFCMObjectInfo
{
  public abstract PageMargins getPageMargins();
  public abstract b getPageOrientation();
  public abstract int getPageNumber();
  public abstract boolean isLastPage();
  public abstract int getHorizontalPageNumber();
  public abstract boolean isLastHorizontalPage();
}
