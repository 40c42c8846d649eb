/*
 * Lays out a section at its minimal width within the available page width. It accepts every child,
 * and skipObject always answers true after logging the object. After the inherited layout, it
 * recomputes the section width from its children when the height changed and the section came out
 * wider than the page width.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportSection;

import java.util.Map;

public class MinSectionFormatter
  extends LabelMetrics
{
  public MinSectionFormatter(ReportSection rptSection, LayoutContext layoutContext, FieldValueAccessor rowValueAccessor, FormatState formatState1)
  {
    super(rptSection, layoutContext, rowValueAccessor, formatState1);
  }
  
  protected boolean accept(FormatObject child)
  {
    return true;
  }
  
  protected Map getNamedObjects()
  {
    return null;
  }
  
  protected int adjustWidth(int originalWidth, Bounds childBounds, FormatObject child)
    throws FormatterException
  {
    int pageWidth = formatState.getAvailableWidth();
    boolean fit = true;
    ReportObject rptObj = (ReportObject)child.getReportObject();
    // A child reaching past the page width that may not overflow only raises the width to the page
    // width; otherwise the width grows to the child's right edge. With a page width of 10000 and a
    // child ending at 12000, the result is 12000 if the child can overflow and 10000 if not.
    if ((childBounds.getRight() > pageWidth) && (!canOverflow(rptObj)))
    {
      fit = false;
      if (originalWidth < pageWidth) {
        originalWidth = pageWidth;
      }
    }
    if ((fit) && (childBounds.getRight() > originalWidth)) {
      originalWidth = childBounds.getRight();
    }
    return originalWidth;
  }
  
  protected boolean isReady()
  {
    Assertions.check(started);
    return true;
  }
  
  protected boolean skipObject(ReportObject rptObj, TwipPoint childPadding)
  {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Exiting min Section early, skipping [" + rptObj.toString() + "]");
    }
    return true;
  }
  
  protected int getRemainingWidth(int currentWidth)
  {
    return formatState.getAvailableWidth() - currentWidth;
  }
  
  protected void layoutContent()
    throws FormatterException
  {
    int previousHeight = getObject().getHeight();
    super.layoutContent();
    // The width is recomputed only when the section is still open, its height changed during this
    // pass, and it is wider than the page width.
    if ((closed) || (getObject().getHeight() == previousHeight) || (getObject().getWidth() <= formatState.getAvailableWidth())) {
      return;
    }
    SectionObject section = (SectionObject)getObject();
    // Starting from the page width, adjustWidth only ever widens, so the new width is at least the
    // page width; a negative result is clamped to 0 below.
    int maxWidth = formatState.getAvailableWidth();
    int nChildren = section.getChildCount();
    for (int i = 0; i < nChildren; i++)
    {
      FormatObject child = section.getChild(i);
      Assertions.check(child != null);
      Bounds childBounds = section.getChildBounds(child);
      maxWidth = adjustWidth(maxWidth, childBounds, child);
    }
    if (maxWidth < 0)
    {
      Assertions.check(false, "Section width can not be less than 0.");
      maxWidth = 0;
    }
    if (maxWidth != section.getWidth()) {
      section.setSize(new TwipSize(maxWidth, section.getHeight()));
    }
  }
}
