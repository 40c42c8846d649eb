/*
 * Builds the record content model of one formatted page. A root node sized to the page takes each
 * top-level page object at its page position, and the constructor recursion of
 * FormattedContentObject fills in each subtree beneath it.
 */
package com.dranetor.reports.recordcontentmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formatter.formatter.paginator.FormattedPage;

/**
 * Models the record content of a formatted page: its sections as areas, each holding the report
 * objects formatted in it.
 */
public class FormattedPageModeller implements IRCMModeller
{
  private final FormattedPage page;

  public FormattedPageModeller(FormattedPage page)
  {
    this.page = page;
  }

  /**
   * @param includeSuppressed whether hidden objects are taken into the model
   * @return the page's content, whose contained objects are its sections at their places in the
   *     printable area
   */
  public IRCMObject modelContent(boolean includeSuppressed)
  {
    // The root wraps no formatted object, so its constructor adds no children; they are added one
    // by one below.
    PageContent content = new PageContent(page.getSize());
    for (int i = 0; i < page.getObjectCount(); i++)
      content.add(page.getObject(i), page.getObjectPosition(i), includeSuppressed);
    return content;
  }

  /**
   * The page itself: it is never suppressed, kept together or grown.
   */
  private static final class PageContent extends FormattedContentObject
  {
    private final TwipSize size;

    PageContent(TwipSize size)
    {
      // The page is the outermost container and so sits at the origin; the false has no effect
      // because a null object has no children to filter.
      super(null, TwipPoint.ORIGIN, false);
      this.size = size;
    }

    public TwipSize getMinimumContentSize()
    {
      // The page size serves as both sizes because there is no formatted object to ask.
      return size;
    }

    public TwipSize getMinimumFullSize()
    {
      return size;
    }

    public boolean suppressed()
    {
      return false;
    }

    public boolean suppressedByDesign()
    {
      return false;
    }

    public boolean keepTogether()
    {
      return false;
    }

    public boolean canGrow()
    {
      return false;
    }
  }
}
