package com.dranetor.reports.formatter.formatter.paginator;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.debug.Assertions;

/**
 * Class that is responsible for breaking oversized pages into smaller ones.
 *
 */
class PageSplitter
{

  /**
   * We need to know the physical dimensions of the page in order to (a) determine when
   * page should be split and (b) determine how to split pages once we decide to split.
   */
  private final TwipSize fullPageSize;

  /**
   * Margins of the page (if any).
   */
  private final PageMargins pageMargins;

  /**
   * Ctor for the class.
   * @param pageSize the full page size
   * @param margins the page margins, may be null
   */
  PageSplitter(TwipSize pageSize, PageMargins margins)
  {
    this.fullPageSize = pageSize;
    this.pageMargins = margins;
  }

  int getFullPageWidth()
  {
    return fullPageSize.getWidth();
  }

  int getFullPageHeight()
  {
    return fullPageSize.getHeight();
  }

  PageMargins getPageMargins()
  {
    return this.pageMargins;
  }

  /**
   * Splits an oversize page into multiple pages.
   * @param formattedPage
   */
  void splitOversizedPage(FormattedPage formattedPage)
  {

    // Oversized pages have to have a height that is less than or equal to the
    // designated full-page height.
    Assertions.check((formattedPage.getHeight() <= fullPageSize.getHeight()),
        "Failed Assert: formattedPage.getHeight () <= fullPageSize.getHeight ()");

    // Only the width is ever split; the height must already fit, as asserted above. A page no
    // wider than the printable area is left untouched.
    if (formattedPage.getWidth() > getPrintableArea().getWidth())
    {

      // Ceiling division. For example, a printable width of 10000 and a page width of 25000 give 2
      // plus a remainder, so 3 pages. Because the page is wider than one printable width, the
      // result is at least 2. A printable width of zero throws ArithmeticException here.
      int pageMultiples =
          formattedPage.getWidth() / getPrintableArea().getWidth();
      if (formattedPage.getWidth() % getPrintableArea().getWidth() != 0)
      {
        pageMultiples++;
      }

      // The width is rounded up to whole printable widths so every slice is full: 3 x 10000 =
      // 30000. The left and right margins are added back once for the whole page.
      int newWidth = pageMultiples * getPrintableArea().getWidth();

      if (this.pageMargins != null)
      {
        newWidth += pageMargins.getLeft() + pageMargins.getRight();
      }

      formattedPage.setPageBreaks(computePageBreaks(pageMultiples));
      formattedPage.setSize(new TwipSize(newWidth, formattedPage.getSize().getHeight()));

    }

  }

  /**
   * Given that there are pageBreaks, compute what they are.
   * @param pageMultiples
   * @return the horizontal offsets of the page breaks
   */
  private int[] computePageBreaks(int pageMultiples)
  {
    // N pages need N-1 breaks. splitOversizedPage only calls this with 2 or more pages.
    Assertions.check((pageMultiples > 1), "Failed Assert: pageMultiples > 1");
    int[] pageBreaks = new int[pageMultiples - 1];
    int whereNext = 0;
    // Offsets are cumulative from the page's left edge. With a left margin of 720 and a printable
    // width of 10000, three pages break at 10720 and 20720. The right margin never affects an
    // offset.
    for (int i = 0; i < (pageMultiples - 1); i++)
    {
      // For the first pagebreak, left margin must be included in offset.
      whereNext +=
          (i == 0)
              ? (pageMargins != null ? pageMargins.getLeft() : 0) + getPrintableArea().getWidth()
              : getPrintableArea().getWidth();
      pageBreaks[i] = whereNext;
    }
    return pageBreaks;
  }

  TwipSize getPrintableArea()
  {
    // A new TwipSize is built on every call when margins exist, with the margins subtracted from
    // both dimensions.
    return (pageMargins == null)
        ? fullPageSize
        : new TwipSize(
            (fullPageSize.getWidth() - (pageMargins.getLeft() + pageMargins.getRight())),
            (fullPageSize.getHeight() - (pageMargins.getTop() + pageMargins.getBottom())));
  }

}
