/*
 * Root of the content model for one formatted page. It adapts a FormattedPage, the report margins
 * and the report's page count to the contents and page attribute interfaces. Top-level objects are
 * wrapped on demand through FormattedObjectInfo.create, with the left and top margins added, so
 * every location below the page is measured from the paper's corner while the page itself sits at
 * the origin. Orientation, names and last-page answers are computed from these three values on
 * each call.
 */
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.enums.b;
import com.dranetor.reports.formatter.formatter.paginator.FormattedPage;

import java.awt.Color;

/**
 * A formatted page as the formatted content model shows it: its sections, placed inside the
 * margins, and its numbers.
 */
public class FormattedPageContents implements IFCMObjectContents, IFCMPageAttributes
{
  private final FormattedPage page;
  private final PageMargins margins;
  private final int pageCount;

  /**
   * @param margins the report's page margins
   * @param pageCount the number of pages of the report, which tells the last one
   */
  public FormattedPageContents(FormattedPage page, PageMargins margins, int pageCount)
  {
    this.page = page;
    this.margins = margins;
    this.pageCount = pageCount;
  }

  public IFCMObjectInfo getObjectInfo()
  {
    return this;
  }

  public int getContainedObjectCount()
  {
    return page.getObjectCount();
  }

  public IFCMObjectInfo getContainedObjectByIndex(int index)
  {
    TwipPoint position = page.getObjectPosition(index);
    // For example, a left margin of 720, a top margin of 1440 and an object at (0, 300) give (720,
    // 1740).
    return FormattedObjectInfo.create(page.getObject(index),
                                      new TwipPoint(margins.getLeft() + position.x, margins.getTop() + position.y));
  }

  public PageMargins getPageMargins()
  {
    return margins;
  }

  public b getPageOrientation()
  {
    // Orientation uses the size with margins. Only a page strictly wider than it is high is
    // landscape, so a square page counts as portrait.
    return getFullSize().getWidth() > getFullSize().getHeight() ? b.landscape : b.portrait;
  }

  public int getPageNumber()
  {
    return page.getPageNumber();
  }

  public boolean isLastPage()
  {
    // The last page is found by comparing the page number with the count, so it holds only when
    // the numbering ends exactly at pageCount.
    return page.getPageNumber() == pageCount;
  }

  public int getHorizontalPageNumber()
  {
    return page.getHorizontalPageNumber();
  }

  public boolean isLastHorizontalPage()
  {
    // Horizontal pages are judged the same way, but against the page's own horizontal count rather
    // than a stored one.
    return page.getHorizontalPageNumber() == page.getHorizontalPageCount();
  }

  public TwipPoint getLocation()
  {
    return TwipPoint.ORIGIN;
  }

  public TwipPoint getFullRectLocation()
  {
    return TwipPoint.ORIGIN;
  }

  public IFCMObjectContents getObjectContents()
  {
    return this;
  }

  /**
   * The size of the page's content.
   */
  public TwipSize getSize()
  {
    return page.getSize();
  }

  /**
   * The content with the margins around it.
   */
  public TwipSize getFullSize()
  {
    // For example, content 10000 twips wide with 720 twips left and right margins gives a full
    // width of 11440.
    return new TwipSize(page.getWidth() + margins.getLeft() + margins.getRight(),
                        page.getHeight() + margins.getTop() + margins.getBottom());
  }

  public FormattedObjectType getObjectType()
  {
    return FormattedObjectType.page;
  }

  public IFCMAdornments getAdornments()
  {
    return null;
  }

  public String getObjectName()
  {
    // For example, "Page 3" for page number 3.
    return "Page " + page.getPageNumber();
  }

  /**
   * The page is closed on every side, because it never continues onto another page.
   */
  public boolean isClosedAtTop()
  {
    return true;
  }

  public boolean isClosedAtBottom()
  {
    return true;
  }

  public boolean isClosedAtLeft()
  {
    return true;
  }

  public boolean isClosedAtRight()
  {
    return true;
  }

  public Color getBackgroundColour()
  {
    return null;
  }

  public boolean isSuppressed()
  {
    return false;
  }
}
