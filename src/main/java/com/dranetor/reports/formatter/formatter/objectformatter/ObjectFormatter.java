/*
 * Places one formatted object in a cell of its parent container. It keeps the cell's row and
 * column indexes and a padding point, and passes size, children, rendering, hit testing and
 * archive output to the GridFormatter it wraps. Row and column lookups go back through the parent,
 * and encapsulation combines the cell indexes with the report object's offsets before the content
 * writes itself.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.ReportObjectBase2;

import java.awt.Graphics2D;
import java.util.List;

public class ObjectFormatter implements FormattableObject
{
  private int rowIndex;
  private int columnIndex;
  private ContainerFormatObject parentSection;
  /**
   * Padding starts at the origin and is what getBounds returns; canRender uses it as the top-left
   * of the area checked against the clip.
   */
  private TwipPoint padding = TwipPoint.ORIGIN;
  protected final GridFormatter content;
  
  ObjectFormatter(ContainerFormatObject parent, ReportObjectBase2 rptObj)
  {
    this(parent, new GridFormatter(rptObj));
  }
  
  ObjectFormatter(ContainerFormatObject parent, GridFormatter contentGrid)
  {
    parentSection = parent;
    rowIndex = 0;
    columnIndex = 0;
    content = contentGrid;
    Assertions.check(content != null);
  }
  
  void setSize(TwipSize size)
  {
    content.setSize(size);
  }
  
  TwipSize getSize()
  {
    return content.getSize();
  }
  
  public int getWidth()
  {
    return getSize().getWidth();
  }
  
  public void setWidth(int width)
  {
    // Each setter builds a new TwipSize from the current value of the other dimension, so that
    // dimension is kept.
    setSize(new TwipSize(width, getHeight()));
  }
  
  public int getHeight()
  {
    return getSize().getHeight();
  }
  
  public void setHeight(int height)
  {
    setSize(new TwipSize(getWidth(), height));
  }
  
  public TwipPoint getBounds()
  {
    return padding;
  }
  
  void setPaddingHorizontal(int x)
  {
    // The TwipPoint is replaced rather than changed, keeping the other coordinate.
    padding = new TwipPoint(x, padding.y);
  }
  
  void setPaddingVertical(int y)
  {
    padding = new TwipPoint(padding.x, y);
  }
  
  public int getRowIndex()
  {
    return rowIndex;
  }
  
  public int getColumnIndex()
  {
    return columnIndex;
  }
  
  void setRowIndex(int index)
  {
    rowIndex = index;
  }
  
  void setColumnIndex(int index)
  {
    columnIndex = index;
  }
  
  public RecordFormatter getRow()
  {
    return parentSection.getRow(rowIndex);
  }
  
  public ColumnObject getColumn()
  {
    return parentSection.getColumn(columnIndex);
  }
  
  public int getChildCount()
  {
    return content.getChildCount();
  }
  
  public FormatObject getChild(int childIndex)
  {
    return content.getChild(childIndex);
  }
  
  void addChild(FormatObject child)
  {
    // The grid chooses the cell position from the child itself; addChildAt places the child at an
    // explicit point instead.
    content.addChild(child, content.createGridCell(child));
  }
  
  void addChildAt(FormatObject child, TwipPoint pos)
  {
    content.addChild(child, pos);
  }
  
  public GridFormatter getContent()
  {
    return content;
  }
  
  FormatObject asFormatObject()
  {
    return content;
  }
  
  public void render(Graphics2D g, RenderContext context)
    throws FormatterException
  {
    content.render(g, context);
  }
  
  public HitResult createLayout(TwipPoint offset, List clip)
  {
    HitResult hit = content.hitTest(offset);
    // A hit on the grid itself, not on one of its children, counts as no hit and yields null.
    if ((hit != null) && (content.equals(hit.formatObject))) {
      return null;
    }
    return hit;
  }
  
  public boolean canRender(Graphics2D g)
  {
    return DrawableElement.isAreaInClip(g, getBounds(), getSize());
  }
  
  public void prepare(EncapsulationContext pageInfo)
    throws ArchiveException
  {
    content.prepareFormatting(pageInfo);
  }
  
  public void encapsulate(EncapsulationContext pageInfo, ArchiveWriter writer)
    throws ArchiveException
  {
    FieldObject fieldObj = getReportObject();
    int columnOffset = fieldObj.getColumnOffset();
    int rowOffset = fieldObj.getRowOffset();
    // The page position is the cell index plus the report object's offset: row 2 with row offset 1
    // and column 0 with column offset 3 is written at (3, 3).
    pageInfo.setPosition(getRowIndex() + rowOffset, getColumnIndex() + columnOffset);
    content.encapsulate(pageInfo, writer);
  }
  
  protected FieldObject getReportObject()
  {
    // The parent's report object must be a FieldObject, or this cast fails.
    return (FieldObject)parentSection.getReportObject();
  }
}
