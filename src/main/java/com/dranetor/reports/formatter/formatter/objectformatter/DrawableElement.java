/*
 * Base for grid elements, such as rows or columns, laid out in twips. Each element holds a
 * position, a size, its layout element and a child list that is created on first use, and it draws
 * its background and border lines through Graphics2D in points. A border line is first built as a
 * LineSpec from this element's geometry and the parent's field object, then painted by a shared
 * static routine that saves and restores the stroke and transform. encodeTo writes position, size
 * and back color into an archive.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.formatter.formatter.graphics.StrokeFactory;
import com.dranetor.reports.reportdefinition.CrossTabBorders;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.FieldObject2;
import com.dranetor.reports.reportdefinition.BorderLine;
import com.dranetor.reports.reportdefinition.ReportElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public abstract class DrawableElement
{
  protected ContainerFormatObject parent;
  protected ReportElement layoutInfo;
  /**
   * Left null until the first addChild, so getChildCount reports 0 and getChild returns null for
   * an element without children.
   */
  private List children = null;
  /**
   * Position and size start at the origin and zero size; the setters build new point and size
   * objects instead of changing the current ones.
   */
  protected com.dranetor.reports.common.TwipPoint position = com.dranetor.reports.common.TwipPoint.ORIGIN;
  protected TwipSize size = TwipSize.ZERO_SIZE;
  protected final int index;

  DrawableElement(ContainerFormatObject parent, ReportElement layoutInfo, int index)
  {
    this.parent = parent;
    this.layoutInfo = layoutInfo;
    this.index = index;
  }

  int getIndex() {
    return this.index;
  }

  public int getChildCount() {
    return this.children == null ? 0 : this.children.size();
  }

  public ObjectFormatter getChild(int index) {
    if (this.children == null) {
      return null;
    }
    // The index is not range-checked here; an out-of-range value fails inside the list.
    return (ObjectFormatter)this.children.get(index);
  }

  public com.dranetor.reports.common.TwipPoint getPosition()
  {
    return this.position;
  }

  public TwipSize getSize() {
    return this.size;
  }

  void setSize(TwipSize size) {
    this.size = size;
  }

  public int getWidth() {
    return this.size.cx;
  }

  public void setWidth(int width) {
    // Width and height setters go through setSize, each keeping the other dimension as it is.
    setSize(new TwipSize(width, getHeight()));
  }

  public int getHeight() {
    return this.size.cy;
  }

  public void setHeight(int height) {
    setSize(new TwipSize(getWidth(), height));
  }

  void setY(int y) {
    this.position = new com.dranetor.reports.common.TwipPoint(this.position.x, y);
  }

  void setX(int x) {
    this.position = new com.dranetor.reports.common.TwipPoint(x, this.position.y);
  }

  ReportElement getLayout() {
    return this.layoutInfo;
  }

  boolean isBreakable() {
    return false;
  }

  void addChild(ObjectFormatter child) {
    if (this.children == null)
      this.children = new ArrayList();
    this.children.add(child);
  }

  void removeChild(ObjectFormatter child) {
    if (this.children != null)
      this.children.remove(child);
  }

  int getVerticalPadding()
  {
    // Padding queries need a layout element; the assertion makes a missing one fail early.
    Assertions.check(this.layoutInfo != null);
    return this.layoutInfo.getTopPadding() + this.layoutInfo.getBottomPadding();
  }

  int getHorizontalPadding() {
    Assertions.check(this.layoutInfo != null);
    return this.layoutInfo.getLeftPadding() + this.layoutInfo.getRightPadding();
  }

  int getBottomPadding()
  {
    Assertions.check(this.layoutInfo != null);
    return this.layoutInfo.getBottomPadding();
  }

  int getRightPadding() {
    Assertions.check(this.layoutInfo != null);
    return this.layoutInfo.getRightPadding();
  }

  FieldObject2 getObjectFormat() {
    return this.layoutInfo.getValueObject();
  }

  void drawHorizontalBorder(Graphics2D g2d, RenderContext context, BorderLine border)
  {
    LineSpec line = createHorizontalLine(border);
    if (line != null)
      paintHorizontalLine(g2d, line);
  }

  LineSpec createHorizontalLine(BorderLine border)
  {
    // An element with no children gets no line, and drawHorizontalBorder then paints nothing.
    if (getChildCount() == 0) {
      return null;
    }
    FieldObject field = getReportObject();

    // The line starts at the element's x (offset 0) and runs past its width by the cells' right
    // border width, so it also covers that border's thickness.
    int offset = 0;
    int extent = field.getBorderWidth(CrossTabBorders.BorderPosition.CELLS_RIGHT_BORDER);

    com.dranetor.reports.common.TwipPoint position = getPosition();
    int size = this.size.cx;
    return new LineSpec(position, size, offset, extent, border);
  }

  void drawVerticalBorder(Graphics2D g2d, RenderContext context, BorderLine border)
  {
    LineSpec line = createVerticalLine(border);
    if (line != null)
      paintVerticalLine(g2d, line);
  }

  LineSpec createVerticalLine(BorderLine border)
  {
    if (getChildCount() == 0) {
      return null;
    }
    FieldObject field = getReportObject();

    com.dranetor.reports.common.TwipPoint position = getPosition();
    // Vertical lines run down the element's height and are extended by the cells' bottom border
    // width.
    int extent = field.getBorderWidth(CrossTabBorders.BorderPosition.CELLS_BOTTOM_BORDER);

    int size = this.size.cy;
    return new LineSpec(position, size, 0, extent, false, border);
  }

  public static void paintHorizontalLine(Graphics2D g2d, LineSpec l)
  {
    drawLine(g2d, l.position, l.size, l.style, l.offset, l.extent, true);
  }

  public static void paintVerticalLine(Graphics2D g2d, LineSpec l)
  {
    drawLine(g2d, l.position, l.size, l.style, l.offset, l.extent, false);
  }

  private static void drawLine(Graphics2D g2d, com.dranetor.reports.common.TwipPoint position, int size, BorderLine border, int offset, int extent, boolean fHorizontal)
  {
    // The end extension is always applied in this routine.
    boolean endExtend = true;

    Stroke oldStroke = g2d.getStroke();
    AffineTransform oldTransform = g2d.getTransform();
    // The line is shifted back by half the border width across its direction: for a 20-twip border
    // at y = 1000, a horizontal line is drawn at y = 990.
    int borderWidth = border.getWidth();
    g2d.setStroke(StrokeFactory.createStroke(border.getLineStyle(), border.getWidth()));
    try
    {
      if (fHorizontal)
      {
        g2d.translate(Twip.TwipsToPoints(position.x - offset), Twip.TwipsToPoints(position.y - borderWidth / 2));
        // The length is offset + size + extent in twips; for example, width 1440 with extent 20
        // and offset 0 gives a 1460-twip line, which is then converted to points.
        double length = Twip.TwipsToPoints(offset + size + (endExtend ? extent : 0));
        g2d.draw(new Line2D.Double(0.0D, 0.0D, length, 0.0D));
      }
      else {
        g2d.translate(Twip.TwipsToPoints(position.x - borderWidth / 2), Twip.TwipsToPoints(position.y - offset));
        double length = Twip.TwipsToPoints(offset + size + (endExtend ? extent : 0));
        g2d.draw(new Line2D.Double(0.0D, 0.0D, 0.0D, length));
      }
    }
    finally
    {
      // Restoring in finally keeps the caller's transform and stroke even if drawing throws.
      g2d.setTransform(oldTransform);
      g2d.setStroke(oldStroke);
    }
  }

  public Color getBackgroundColor()
  {
    return this.layoutInfo.getBackColor();
  }

  protected FieldObject getReportObject()
  {
    Assertions.check(this.parent != null);
    // The parent's report object must be a field object; the assertion guards the cast.
    Assertions.check(this.parent.getReportObject() instanceof FieldObject);
    return (FieldObject)this.parent.getReportObject();
  }

  /**
   * Draws the element's background; the grid draws the cells' objects and the border lines
   * itself. isLast tells the grid's last row or column (the base draws it alike).
   */
  void render(Graphics2D g2d, RenderContext context, boolean isLast)
  {
    drawBackground(g2d, context, isLast);
  }

  protected void drawBackground(Graphics2D g2d, RenderContext context, boolean fClipToBorder)
  {
    fillBackground(g2d, context);
  }

  protected void fillBackground(Graphics2D g2d, RenderContext context)
  {
    Color backgroundColor = getBackgroundColor();
    // When there is no back color, nothing is filled and the area behind shows through.
    if (backgroundColor == null) {
      return;
    }
    Paint oldPaint = g2d.getPaint();
    g2d.setPaint(backgroundColor);
    g2d.fill(new Rectangle2D.Double(
      Twip.TwipsToPoints(getPosition().x), 
      Twip.TwipsToPoints(getPosition().y), 
      Twip.TwipsToPoints(getWidth()), 
      Twip.TwipsToPoints(getHeight())));

    // Puts the previous paint back so that later drawing by the caller is unaffected.
    g2d.setPaint(oldPaint);
  }

  boolean isInClip(Graphics2D g2d)
  {
    return isAreaInClip(g2d, getPosition(), getSize());
  }

  static boolean isAreaInClip(Graphics2D g2d, com.dranetor.reports.common.TwipPoint position, TwipSize size)
  {
    // Converts to whole points and asks the graphics whether the rectangle touches the clip, so
    // callers can skip elements that lie outside it.
    return g2d.hitClip(Twip.TwipsToPointsInt(position.x), 

      Twip.TwipsToPointsInt(position.y), 

      Twip.TwipsToPointsInt(size.getWidth()), 
      Twip.TwipsToPointsInt(size.getHeight()));
  }

  public boolean isVisible()
  {
    return this.layoutInfo.isVisible();
  }

  boolean isSpacer() {
    return false;
  }

  boolean isAnchored() {
    return false;
  }

  public void encodeTo(EncapsulationContext formatter, ArchiveWriter os) throws ArchiveException
  {
    // The stored position is shifted by the context's current offset; the write order of position,
    // size and back color fixes the record layout.
    com.dranetor.reports.common.TwipPoint topLevelPosition = this.position.offsetBy(formatter.getOffset());
    try
    {
      topLevelPosition.store(os);
      this.size.store(os);
    }
    catch (SaveLoadException e) {
      // Save failures are logged and rethrown as ArchiveException.
      ErrorLog.logException(e);
      throw new ArchiveException(e);
    }
    os.writeColor(this.layoutInfo.getBackColor());
  }
}
