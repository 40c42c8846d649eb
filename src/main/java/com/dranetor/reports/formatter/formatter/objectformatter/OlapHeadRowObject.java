/*
 * Formats one head row of an OLAP section as a grid of child cells. encapsulateCells writes each
 * child at a given row, using the child's index as its column. For that write it shifts the page
 * context's write offset by the child's position. Hit testing ignores hits on the row itself, and
 * overflow is judged per child against a horizontal limit.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.ReportSection;

import java.util.List;

public class OlapHeadRowObject
  extends AbstractGridFormatter
{
  private ReportSection headRow;
  
  public OlapHeadRowObject(ChildFormat currentLayout, ChildFormat bottomLayout, ReportSection headRow)
  {
    super(currentLayout, bottomLayout);
    this.headRow = headRow;
  }
  
  public String toString()
  {
    return "Formatted olap section head row object";
  }
  
  public String getName()
  {
    return "Olap section head row";
  }
  
  public String getText()
  {
    return "";
  }
  
  public Object getReportObject()
  {
    return headRow;
  }
  
  /**
   * Writes each child as the cell (row, column). The write offset is moved by the child's position
   * while it is written.
   */
  void encapsulateCells(EncapsulationContext pageInfo, ArchiveWriter writer, int row)
    throws ArchiveException
  {
    int nCols = getChildCount();
    for (int column = 0; column < nCols; column++)
    {
      // Every child must be a FormattedReportObject; its index doubles as its column.
      FormattedReportObject child = (FormattedReportObject)getChild(column);
      TwipPoint childOffset = getChildPosition((FormatObject)child);
      TwipSize originalSize = pageInfo.getOffset();
      // A child at the origin leaves the offset untouched.
      if ((childOffset.x != 0) || (childOffset.y != 0)) {
        // For an offset of (100, 200) and a child at (50, 0), the child is written at (150, 200).
        pageInfo.setOffset(new TwipSize(originalSize.cx + childOffset.x, originalSize.cy + childOffset.y));
      }
      pageInfo.setPosition(row, column);
      try
      {
        child.encapsulate(pageInfo, writer);
      }
      finally
      {
        // Restoring in finally keeps a failed child write from leaving the shifted offset for
        // later columns and for the caller.
        pageInfo.setOffset(originalSize);
      }
    }
  }
  
  public HitResult hitTest(TwipPoint offset, List clip)
  {
    HitResult hit = super.hitTest(offset);
    // A hit on the row itself rather than on a cell is reported as no hit.
    if ((hit != null) && (equals(hit.formatObject))) {
      return null;
    }
    return hit;
  }
  
  public ChildFormat getLayoutAt(int left)
  {
    // The split point must lie strictly inside the row.
    Assertions.check((left < getWidth()) && (left > 0));
    return super.getLayoutAt(left);
  }
  
  protected boolean isOverflowing(FormatObject child, int endX)
  {
    Bounds sectionBounds = getChildBounds(child);
    TwipPoint overlayOffset = getChildPosition(child);
    // For endX 5000, a child spanning 4000 to 6000 overflows, while one starting at 5000 does not.
    return (sectionBounds.getRight() > endX) && (overlayOffset.x < endX);
  }
  
  protected Object getKey(FormatObject child)
  {
    return child.getReportObject();
  }
}
