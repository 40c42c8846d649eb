/*
 * Lays out, draws, splits and archives a grid of row records and column objects that also holds
 * embedded objects, padded line objects and extra objects. render paints the cells, then the
 * embedded objects, the cell grid lines and the line objects. It then draws the outer and label
 * borders, whose geometry comes from the get…BorderSpec methods reading the FieldObject
 * definition's CrossTabBorders. cutAtHeight and cutAtWidth fit the grid to a page boundary: they
 * drop trailing rows or columns together with their embedded children, trim lines and extras to
 * the new edge, and return a GridPart that records where the next part resumes. The row and column
 * position arrays must be set before the label edge lines are computed. encapsulateAdornments
 * expects the adornment properties to be registered in the context already, as
 * addAdornmentProperties does.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.FormatterResources;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.AdornmentProperties;
import com.dranetor.reports.reportdefinition.BorderLine;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.CrossTabBorders;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.totaller.GroupNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

abstract public class ContainerFormatObject extends FormattedReportObject
{
    /**
     * Embedded formatters in grid coordinates; each one is drawn, hit-tested and archived offset
     * by its own bounds, and is dropped from here when its row or column is removed by a cut.
     */
    private List embeddedObjects;
    /**
     * Row records in display order; index 0 supplies the header and outer border geometry, the
     * last entry supplies the bottom cell border, and vertical cuts remove entries from the end.
     */
    private List rows;
    /**
     * Column objects in display order; index 0 supplies the row-label border geometry, the last
     * entry supplies the right cell border, and horizontal cuts remove entries from the end but
     * never index 0.
     */
    private List columns;
    /**
     * Padded line objects; they are drawn after the grid lines, so they paint over them, and they
     * win hit tests over embedded objects.
     */
    private List lines;
    /**
     * Starts true; when false, render skips the left, right and top label borders and the
     * row-label vertical lines, and computeEdgeSpecs and cutColumnsAt drop the left offset from
     * their positions.
     */
    private boolean showGrid;
    /**
     * Offsets indexed by row line level; computeEdgeSpecs reads entries 1 to rowLineCount-1, so
     * the array needs at least rowLineCount entries. It is asserted non-null there.
     */
    private long[] rowPositions;
    /**
     * Column counterpart of rowPositions, read by computeEdgeSpecs for column label lines with the
     * same length requirement against the column line count.
     */
    private long[] columnPositions;
    /**
     * Extra objects, clipped or removed by both cuts; addExtra never adds null, so every entry can
     * be dereferenced.
     */
    private List extras;
    /**
     * Static and shared by all instances; cutColumnsPart uses its negation as the part width when
     * a column split leaves a width of exactly zero.
     */
    private static int defaultMinSize = 20;

    /**
     * All lists start empty and the grid starts visible; rows, columns and children are filled in
     * afterwards through the package-level add methods.
     */
    ContainerFormatObject(ChildFormat feFO, ChildFormat feFOSecond, FieldObject roFO, FieldValueAccessor fva) throws FormatterException
    {
        super(feFO, feFOSecond, roFO, fva); 
        this.embeddedObjects = new ArrayList();
        this.rows = new ArrayList();
        this.columns = new ArrayList();
        this.lines = new ArrayList();
        this.showGrid = true;
        this.extras = new ArrayList();
        // roFO is checked only after the superclass constructor has already received it; later
        // code casts the definition to FieldObject without further checks.
        Assertions.check(roFO != null); 
    }

    /**
     * Keeps the given array reference; computeEdgeSpecs reads it at render time, so later changes
     * to the array show up in the drawn row label lines.
     */
    protected void setRowPositions(long[] rowPositions)
    {
        this.rowPositions = rowPositions;
    }

    /**
     * Keeps the given array reference for the column label lines drawn by computeEdgeSpecs.
     */
    protected void setColumnPositions(long[] columnPositions)
    {
        this.columnPositions = columnPositions;
    }

    /** 
  	 * {@inheritDoc}
  	 **/
    public AdornmentProperties getAdornmentProperties()
    {
        // Always passes true, so this override returns null; the real properties are reached only
        // through getAdornmentPropertiesFor(false), as addAdornmentProperties and
        // encapsulateAdornments do.
        return getAdornmentPropertiesFor(true);
    }

    /** 
  	* Get the AdornmentProperties.
  	* 
  	* @param isRenderer <code>true</code> when asked for rendering; no properties are
  	* returned in that case
  	*
  	* @return the <code>AdornmentProperties</code> for this object, or null
  	*/
    public AdornmentProperties getAdornmentPropertiesFor(boolean isRenderer)
    {
        if (isRenderer)
        {
            return null; 
        }
        else
        {
            return super.getAdornmentProperties();
        }
    }

    /**
          checks if a row can be split
          @return true if the row can be split
      */
    boolean canSplitRows()
    {
        // Default that allows rows to be split; subclasses in the package may override it.
        return true;
    }

    /**
  	 *	checks if edge is drawn
  	 *	@return true if edge is drawn
  	 */
    boolean isEdgeDrawn()
    {
        // With false, drawCells skips the second render of the outermost row and column; a
        // subclass returning true turns that pass on.
        return false;
    }

    /**
  	 *	checks if ContainerFormatObject has header
  	 *	@return false
  	 */
    boolean hasHeader()
    {
        // Default with no header; subclasses may override.
        return false;
    }

    public RecordFormatter getRow(int index)
    {
        // Only the upper bound is asserted; a negative index is left to List.get to reject.
        Assertions.check(index < this.rows.size()); 
        return (RecordFormatter) this.rows.get(index);
    }

    public ColumnObject getColumn(int i)
    {
        // As with getRow, only the upper bound is asserted.
        Assertions.check(i < this.columns.size()); 
        return (ColumnObject) this.columns.get(i);
    }

    public int getRowCount()
    {
        return this.rows.size();
    }

    public int getColumnCount()
    {
        return this.columns.size();
    }

    int indexOfRow(RecordFormatter record)
    {
        // Returns -1 when the record is absent; matching uses the list's equals comparison.
        return this.rows.indexOf(record);
    }

    int indexOfColumn(ColumnObject columnObject)
    {
        return this.columns.indexOf(columnObject);
    }

    boolean usesFixedSize()
    {
        // Casts the definition to FieldObject, the same type getGridDefinition asserts.
        return ((FieldObject) this.reportObjectDef).isFixedSize();
    }

    TwipPoint getOrigin()
    {
        // The grid origin is (0,0) here; every border spec, edge spec and cut offset is computed
        // relative to this point, so a subclass that moves the origin shifts all of them together.
        return TwipPoint.ORIGIN;
    }

    public int getExtraCount()
    {
        return this.extras.size();
    }

    public ExtraObject getExtra(int i)
    {
        // Unlike getRow and getColumn, no index assertion is made; out-of-range indexes fail in
        // List.get.
        return (ExtraObject) this.extras.get(i);
    }

    public int getLineCount()
    {
        return this.lines.size();
    }

    public int getEmbeddedCount()
    {
        return this.embeddedObjects.size();
    }

    public ObjectFormatter getEmbedded(int i)
    {
        return (ObjectFormatter) this.embeddedObjects.get(i);
    }

    public PaddedFormatObject getLine(int i)
    {
        return (PaddedFormatObject) this.lines.get(i);
    }

    /**
     * Whether the grid nests groups: more than one level of row or of column groups.
     */
    boolean hasNestedGroups()
    {
        // For example, a definition with two row line levels and one column line level returns
        // true.
        FieldObject fo = this.getGridDefinition();
        return fo.getRowLineCount() > 1 || fo.getColumnLineCount() > 1;
    }

    boolean allowsOverlap()
    {
        // Default that forbids group overlap; subclasses may override.
        return false;
    }

    /**
     * Default that reports no overlap for any pair of groups.
     */
    boolean overlaps(GroupNode g, GroupNode nextGroupAtThisLevel)
    {
        return false;
    }

    void addLine(PaddedFormatObject p)
    {
        this.lines.add(p);
    }

    void addRow(RecordFormatter record)
    {
        this.rows.add(record);
    }

    void removeRow(RecordFormatter record)
    {
        // Removes only the list entry; unlike removeRowAt, the row's children stay attached to
        // their columns and in embeddedObjects.
        this.rows.remove(record);
    }

    void addColumn(ColumnObject c)
    {
        this.columns.add(c);
    }

    void addEmbedded(ObjectFormatter another)
    {
        this.embeddedObjects.add(another);
    }

    void addExtra(ExtraObject ex)
    {
        // Null extras are ignored, so the extras list never holds null.
        if (ex != null)
            this.extras.add(ex);
    }

    void setGridVisible(boolean gridVisible)
    {
        this.showGrid = gridVisible;
    }

    boolean isGridVisible()
    {
        return this.showGrid;
    }

    /**
     * Order sets paint layering: cells first, then embedded objects, then the cell grid lines and
     * line objects on top, and the borders last so they cover everything beneath.
     */
    public void render(Graphics2D g, RenderContext rc) throws FormatterException
    {
        this.drawCells(g, rc);
        this.drawItems(g, rc, this.embeddedObjects);
        this.drawRowGridLines(g, rc);
        this.drawColumnGridLines(g, rc);
        this.drawItems(g, rc, this.lines);

        // Only these three label borders depend on grid visibility; the borders drawn after this
        // block depend only on their own hasBorder checks.
        if (this.showGrid)
        {
            this.drawLeftBorder(g, rc);
            this.drawRightBorder(g, rc);
            this.drawTopBorder(g, rc);
        }

        this.drawBottomBorder(g, rc);
        this.drawHeaderBorder(g, rc);
        this.drawFooterBorder(g, rc);
        this.drawInnerBorder(g, rc);
        this.drawOuterBorder(g, rc);
        this.drawLastBorder(g, rc);
        this.drawFirstBorder(g, rc);

        FieldObject fo = this.getGridDefinition();
        int rowCount = fo.getRowLineCount();
        // Row-label vertical lines need a visible grid and more than one row line level;
        // computeEdgeSpecs builds one line per inner level boundary.
        if (fo.hasBorder(CrossTabBorders.BorderPosition.ROW_LABELS_VERTICAL_LINES))
        {
            if (this.showGrid && rowCount > 1)
            {
                this.drawEdgeSpecs(true, g, rc); 
            }
        }

        int colCount = fo.getColumnLineCount();
        // Column-label horizontal lines need more than one column line level and, unlike the row
        // lines, do not depend on grid visibility.
        if (fo.hasBorder(CrossTabBorders.BorderPosition.COLUMN_LABELS_HORIZONTAL_LINES))
        {
            if (colCount > 1)
            {
                this.drawEdgeSpecs(false, g, rc); 
            }
        }
    }

    /**
     * Renders each row and then each column that meets the clip, passing true only for the last
     * one. When isEdgeDrawn is true, it renders the outermost row and column once more.
     */
    private void drawCells(Graphics2D g, RenderContext rc) throws FormatterException
    {
        int rowCount = this.rows.size();

        for (int i = 0; i < rowCount; i++)
        {
            RecordFormatter row = (RecordFormatter)this.rows.get(i); 
            Assertions.check(row != null);
            if (row.isInClip(g))
                row.render(g, rc, i == rowCount - 1);
        }

        int colCount = this.columns.size();

        for (int i = 0; i < colCount; i++)
        {
            ColumnObject col = (ColumnObject)this.columns.get(i);
            Assertions.check(col != null);
            if (col.isInClip(g))
                col.render(g, rc, i == colCount - 1);
        }

        FieldObject fo = this.getGridDefinition();

        // The outermost row is the last row, or the first one when row order is reversed. It is
        // rendered again only if its level is 0, with the flag true unless the order is reversed.
        // For example, with three rows in normal order, row 2 is rendered twice, both times with
        // true.
        if (this.rows.size() >= 1 && this.isEdgeDrawn())
        {
            RecordFormatter row = (RecordFormatter)this.rows.get(this.rows.size() - 1);

            if (fo.isRowOrderReversed())
            {
                row = (RecordFormatter)this.rows.get(0);
            }

            // The report object is cast to ChartDataSource here; its level is looked up by the
            // row's own index, not by its position in the list.
            if (((ChartDataSource)this.getReportObject()).getLevel(row.getIndex()) == 0 && row.isInClip(g))
            {
                row.render(g, rc, !fo.isRowOrderReversed());
            }
        }

        // The same outermost-item pass for columns, using column order reversal and the column's
        // own index.
        if (this.columns.size() >= 1 && this.isEdgeDrawn())
        {
            ColumnObject col = (ColumnObject)this.columns.get(this.columns.size() - 1);

            if (fo.isColumnOrderReversed())
            {
                col = (ColumnObject)this.columns.get(0);
            }

            if (((ChartDataSource)this.getReportObject()).getLevel(col.getIndex()) == 0 && col.isInClip(g))
            {
                col.render(g, rc, !fo.isColumnOrderReversed());
            }
        }
    }

    /**
     * Draws each renderable object in its own coordinate space by translating the graphics by its
     * bounds, converted from twips to points. The finally block restores the transform, so a
     * failing object does not leave its translation on the graphics for later drawing.
     */
    protected void drawItems(Graphics2D g, RenderContext rc, List objects) throws FormatterException
    {
        for (Iterator i = objects.iterator(); i.hasNext();)
        {
            FormattableObject obj = (FormattableObject)i.next();

            Assertions.check(obj != null); 
            if (obj.canRender(g))
            {
                TwipPoint loc = obj.getBounds();
                AffineTransform original = g.getTransform();
                try
                {
                    g.translate(Twip.TwipsToPoints(loc.x), Twip.TwipsToPoints(loc.y));
                    obj.render(g, rc);
                }
                finally
                {
                    g.setTransform(original);
                }
            }
        }
    }

    /**
     * The report object must be a FieldObject; the assertion precedes the cast.
     */
    public FieldObject getGridDefinition()
    {
        ReportObject ro = (ReportObject) this.getReportObject(); 
        Assertions.check(ro instanceof FieldObject); 
        return (FieldObject) ro;
    }

    /**
     * Draws a horizontal separator for every row except the first, so n rows give n-1 lines, in
     * the CELLS_HORIZONTAL_LINES style. It returns before touching the graphics when that border
     * is absent.
     */
    private void drawRowGridLines(Graphics2D g, RenderContext rc)
    {
        FieldObject fo = this.getGridDefinition();
        CrossTabBorders crossTabBorders = fo.getBorders();

        CrossTabBorders.BorderPosition pos = CrossTabBorders.BorderPosition.CELLS_HORIZONTAL_LINES;

        if (!fo.hasBorder(pos))
        {
            return;
        }

        BorderLine bs = crossTabBorders.getBorder(pos);
        Color stroke = bs.getColor();

        // The previous colour is captured with getColor and put back with setPaint after the loop.
        Color prevStroke = g.getColor();
        g.setPaint(stroke);

        // The loop starts drawing at i = 1 because the line above the first row belongs to the
        // header border, not to the cell grid.
        for (int i = 0; i < this.rows.size(); i++)
        {
            RecordFormatter row = (RecordFormatter)this.rows.get(i); 
            Assertions.check(row != null);

            if (i != 0)
            {
                if (row.isInClip(g))
                    row.drawHorizontalBorder(g, rc, bs);
            }
        }

        g.setPaint(prevStroke);
    }

    /**
     * Column counterpart of drawRowGridLines: a vertical separator for every column except the
     * first, in the CELLS_VERTICAL_LINES style, restoring the previous paint afterwards.
     */
    private void drawColumnGridLines(Graphics2D g, RenderContext rc)
    {
        FieldObject fo = this.getGridDefinition();
        CrossTabBorders crossTabBorders = fo.getBorders();

        CrossTabBorders.BorderPosition pos = CrossTabBorders.BorderPosition.CELLS_VERTICAL_LINES;

        if (!fo.hasBorder(pos))
        {
            return;
        }

        BorderLine bs = crossTabBorders.getBorder(pos);
        Color stroke = bs.getColor();

        Paint prevStroke = g.getPaint();
        g.setPaint(stroke);

        for (int i = 0; i < this.columns.size(); i++)
        {
            ColumnObject col = (ColumnObject)this.columns.get(i);
            Assertions.check(col != null);

            if (i != 0)
            {
                if (col.isInClip(g))
                    col.drawVerticalBorder(g, rc, bs);
            }
        }

        g.setPaint(prevStroke);
    }

    /**
     * Paints the spec through DrawableElement.paintHorizontalLine; the label and cell border
     * methods use this for horizontal borders.
     */
    protected static void fillBox(Graphics2D g, LineSpec ls)
    {
        drawBoxPart(g, ls, true);
    }

    /**
     * Paints the spec through DrawableElement.paintVerticalLine; used for vertical borders.
     */
    protected static void drawBox(Graphics2D g, LineSpec ls)
    {
        drawBoxPart(g, ls, false);
    }

    /**
     * Sets the border colour, paints one line, then restores the previous paint so the colour does
     * not leak into later drawing.
     */
    private static void drawBoxPart(Graphics2D g, LineSpec ls, boolean fill)
    {
        // Callers must only pass specs whose style is visible; this is asserted, not checked.
        Assertions.check(ls.style.isVisible()); 

        BorderLine bs = ls.style;

        Paint prevStroke = g.getPaint();
        g.setPaint(bs.getColor());

        if (fill)
        {
            DrawableElement.paintHorizontalLine(g, ls); 
        }
        else
        {
            DrawableElement.paintVerticalLine(g, ls);
        }

        g.setPaint(prevStroke);
        return;
    }

    private void drawLeftBorder(Graphics2D g, RenderContext rc)
    {
        LineSpec ls = this.getLeftBorderSpec();
        if (ls != null)
        {
            fillBox(g, ls);
        }
    }

    /**
     * Builds the row-label top line as a horizontal spec in the ROW_LABELS_TOP_BORDER style,
     * placed at the first column's y. The line runs from the origin plus the left label border
     * width up to the first column's x, less both side border widths. Example: origin x 0, left
     * width 10, right width 15 and column x 500 give start x 10 and length 500 - 15 - 10 = 475. It
     * returns null when the border is off or the grid has no rows or columns.
     */
    LineSpec getLeftBorderSpec()
    {
        LineSpec ls = null;
        FieldObject fo = this.getGridDefinition();

        CrossTabBorders.BorderPosition pos = CrossTabBorders.BorderPosition.ROW_LABELS_TOP_BORDER;

        if (!fo.hasBorder(pos))
        {
            return null;
        }

        if (this.columns.size() == 0 || this.rows.size() == 0)
        {
            return null;
        }

        CrossTabBorders crossTabBorders = fo.getBorders();
        BorderLine bs = crossTabBorders.getBorder(pos);
        fo.getBorderWidth(pos);
        int topEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_LEFT_BORDER);
        int bottomEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_RIGHT_BORDER);

        ColumnObject firstColumn = (ColumnObject)this.columns.get(0);
        Assertions.check(firstColumn != null);
        TwipPoint columnPos = firstColumn.getPosition();
        TwipPoint pt = new TwipPoint(this.getOrigin().x + topEdge, columnPos.y); 
        int lineLength = columnPos.x - bottomEdge - topEdge - this.getOrigin().x;
        ls = new LineSpec(pt, lineLength, topEdge, bottomEdge, bs);

        return ls;
    }

    private void drawRightBorder(Graphics2D g, RenderContext rc)
    {
        LineSpec ls = this.getRightBorderSpec();
        if (ls != null)
        {
            fillBox(g, ls);
        }
    }

    /**
     * Same horizontal geometry as getLeftBorderSpec, but placed below the first column at its y
     * plus its height plus the ROW_LABELS_BOTTOM_BORDER width. Example: column y 200, height 300
     * and width 20 give y 520.
     */
    LineSpec getRightBorderSpec()
    {
        LineSpec ls = null;
        FieldObject fo = this.getGridDefinition();

        CrossTabBorders.BorderPosition pos = CrossTabBorders.BorderPosition.ROW_LABELS_BOTTOM_BORDER;

        if (!fo.hasBorder(pos))
        {
            return null;
        }

        if (this.columns.size() == 0 || this.rows.size() == 0)
        {
            return null;
        }

        CrossTabBorders crossTabBorders = fo.getBorders();
        BorderLine bs = crossTabBorders.getBorder(pos);
        int borderThickness = fo.getBorderWidth(pos);
        int topEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_LEFT_BORDER);
        int bottomEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_RIGHT_BORDER);

        ColumnObject firstColumn = (ColumnObject)this.columns.get(0);
        Assertions.check(firstColumn != null);
        TwipPoint columnPos = firstColumn.getPosition();
        TwipPoint pt = new TwipPoint(this.getOrigin().x + topEdge, columnPos.y + firstColumn.getHeight() + borderThickness); 
        int lineLength = columnPos.x - bottomEdge - topEdge - this.getOrigin().x;
        ls = new LineSpec(pt, lineLength, topEdge, bottomEdge, bs);

        return ls;
    }

    private void drawTopBorder(Graphics2D g, RenderContext rc)
    {
        LineSpec ls = this.getTopBorderSpec();
        if (ls != null)
        {
            drawBox(g, ls);
        }
    }

    /**
     * Vertical row-label line in the ROW_LABELS_LEFT_BORDER style, at x = origin plus its own
     * width and the first column's y. Its length is the first column's height, and its end widths
     * come from the top and bottom label borders. It returns null when the border is off or the
     * grid is empty.
     */
    LineSpec getTopBorderSpec()
    {
        LineSpec ls = null;
        FieldObject fo = this.getGridDefinition();

        CrossTabBorders.BorderPosition pos = CrossTabBorders.BorderPosition.ROW_LABELS_LEFT_BORDER;

        if (!fo.hasBorder(pos))
        {
            return null;
        }

        if (this.columns.size() == 0 || this.rows.size() == 0)
        {
            return null;
        }

        CrossTabBorders crossTabBorders = fo.getBorders();
        BorderLine bs = crossTabBorders.getBorder(pos);
        int borderThickness = fo.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_BOTTOM_BORDER);
        int leftEdge = fo.getBorderWidth(pos);
        int rightEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_TOP_BORDER);

        ColumnObject firstColumn = (ColumnObject)this.columns.get(0);
        Assertions.check(firstColumn != null);
        TwipPoint pt = firstColumn.getPosition();
        pt = new TwipPoint(leftEdge + this.getOrigin().x, pt.y); 
        int lineLength = firstColumn.getHeight();
        ls = new LineSpec(pt, lineLength, rightEdge, borderThickness, bs);

        return ls;
    }

    private void drawBottomBorder(Graphics2D g, RenderContext rc)
    {
        LineSpec ls = this.getBottomBorderSpec();
        if (ls != null)
        {
            drawBox(g, ls);
        }
    }

    /**
     * Vertical row-label line in the ROW_LABELS_RIGHT_BORDER style, placed exactly at the first
     * column's position with the first column's height. It uses the LineSpec constructor with an
     * extra false argument.
     */
    LineSpec getBottomBorderSpec()
    {
        LineSpec ls = null;
        FieldObject fo = this.getGridDefinition();

        CrossTabBorders.BorderPosition pos = CrossTabBorders.BorderPosition.ROW_LABELS_RIGHT_BORDER;

        if (!fo.hasBorder(pos))
        {
            return null;
        }

        if (this.columns.size() == 0 || this.rows.size() == 0)
        {
            return null;
        }

        CrossTabBorders crossTabBorders = fo.getBorders();
        BorderLine bs = crossTabBorders.getBorder(pos);
        int borderThickness = fo.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_BOTTOM_BORDER);
        fo.getBorderWidth(pos);
        int rightEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_TOP_BORDER);

        ColumnObject firstColumn = (ColumnObject)this.columns.get(0);
        Assertions.check(firstColumn != null);
        TwipPoint pt = firstColumn.getPosition();
        int lineLength = firstColumn.getHeight();
        ls = new LineSpec(pt, lineLength, rightEdge, borderThickness, false, bs);

        return ls;
    }

    private void drawHeaderBorder(Graphics2D g, RenderContext rc)
    {
        LineSpec ls = this.getHeaderBorderSpec();
        if (ls != null)
        {
            fillBox(g, ls);
        }
    }

    /**
     * Horizontal column-label line in the COLUMN_LABELS_TOP_BORDER style, at the first row's x and
     * at its own width below the origin. It spans the first row's width, with the column-label
     * left and right widths at its ends.
     */
    LineSpec getHeaderBorderSpec()
    {
        LineSpec ls = null;
        FieldObject fo = this.getGridDefinition();

        CrossTabBorders.BorderPosition pos = CrossTabBorders.BorderPosition.COLUMN_LABELS_TOP_BORDER;

        if (!fo.hasBorder(pos))
        {
            return null;
        }

        if (this.columns.size() == 0 || this.rows.size() == 0)
        {
            return null;
        }

        CrossTabBorders crossTabBorders = fo.getBorders();
        BorderLine bs = crossTabBorders.getBorder(pos);
        int borderThickness = fo.getBorderWidth(pos);
        int leftEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_LEFT_BORDER);
        int rightEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_RIGHT_BORDER);

        RecordFormatter firstRow = (RecordFormatter)this.rows.get(0);
        Assertions.check(firstRow != null);
        TwipPoint pt = firstRow.getPosition();
        pt = new TwipPoint(pt.x, borderThickness + this.getOrigin().y); 
        int lineLength = firstRow.getWidth();
        ls = new LineSpec(pt, lineLength, leftEdge, rightEdge, bs);

        return ls;
    }

    private void drawFooterBorder(Graphics2D g, RenderContext rc)
    {
        LineSpec ls = this.getFooterBorderSpec();
        if (ls != null)
        {
            drawBox(g, ls);
        }
    }

    /**
     * Vertical column-label line in the COLUMN_LABELS_LEFT_BORDER style at the first row's x. It
     * runs from the top border width below the origin down to the first row's y, less the bottom
     * border width. Example: row y 400, bottom width 10, top width 20 and origin 0 give start y 20
     * and length 370.
     */
    LineSpec getFooterBorderSpec()
    {
        LineSpec ls = null;
        FieldObject fo = this.getGridDefinition();

        CrossTabBorders.BorderPosition pos = CrossTabBorders.BorderPosition.COLUMN_LABELS_LEFT_BORDER;

        if (!fo.hasBorder(pos))
        {
            return null;
        }

        if (this.columns.size() == 0 || this.rows.size() == 0)
        {
            return null;
        }

        CrossTabBorders crossTabBorders = fo.getBorders();
        BorderLine bs = crossTabBorders.getBorder(pos);
        int borderThickness = fo.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_BOTTOM_BORDER);
        fo.getBorderWidth(pos);
        int topEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_TOP_BORDER);

        RecordFormatter firstRow = (RecordFormatter)this.rows.get(0);
        Assertions.check(firstRow != null);
        TwipPoint rowPos = firstRow.getPosition();
        TwipPoint pt = new TwipPoint(rowPos.x, topEdge + this.getOrigin().y); 
        int lineLength = rowPos.y - borderThickness - topEdge - this.getOrigin().y;
        ls = new LineSpec(pt, lineLength, topEdge, borderThickness, bs);

        return ls;
    }

    private void drawInnerBorder(Graphics2D g, RenderContext rc)
    {
        LineSpec ls = this.getInnerBorderSpec();
        if (ls != null)
        {
            drawBox(g, ls);
        }
    }

    /**
     * Vertical line in the COLUMN_LABELS_RIGHT_BORDER style, just right of the first row: x is the
     * row's x plus its width plus this border's width. Its length follows the same
     * top-to-first-row formula as getFooterBorderSpec, using the top border width.
     */
    LineSpec getInnerBorderSpec()
    {
        LineSpec ls = null;
        FieldObject fo = this.getGridDefinition();

        CrossTabBorders.BorderPosition pos = CrossTabBorders.BorderPosition.COLUMN_LABELS_RIGHT_BORDER;

        if (!fo.hasBorder(pos))
        {
            return null;
        }

        if (this.columns.size() == 0 || this.rows.size() == 0)
        {
            return null;
        }

        CrossTabBorders crossTabBorders = fo.getBorders();
        BorderLine bs = crossTabBorders.getBorder(pos);
        int borderThickness = fo.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_BOTTOM_BORDER);
        int leftEdge = fo.getBorderWidth(pos);
        int rightEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_TOP_BORDER);

        RecordFormatter firstRow = (RecordFormatter)this.rows.get(0);
        Assertions.check(firstRow != null);
        TwipPoint rowPos = firstRow.getPosition();
        TwipPoint pt = new TwipPoint(rowPos.x + firstRow.getWidth() + leftEdge, rightEdge + this.getOrigin().y); 
        int lineLength = rowPos.y - borderThickness - rightEdge - this.getOrigin().y;
        ls = new LineSpec(pt, lineLength, rightEdge, borderThickness, bs);

        return ls;
    }

    private void drawOuterBorder(Graphics2D g, RenderContext rc)
    {
        LineSpec ls = this.getOuterBorderSpec();
        if (ls != null)
        {
            fillBox(g, ls);
        }
    }

    /**
     * Horizontal line in the COLUMN_LABELS_BOTTOM_BORDER style, placed exactly at the first row's
     * position and spanning its width.
     */
    LineSpec getOuterBorderSpec()
    {
        LineSpec ls = null;
        FieldObject fo = this.getGridDefinition();

        CrossTabBorders.BorderPosition pos = CrossTabBorders.BorderPosition.COLUMN_LABELS_BOTTOM_BORDER;

        if (!fo.hasBorder(pos))
        {
            return null;
        }

        if (this.columns.size() == 0 || this.rows.size() == 0)
        {
            return null;
        }

        CrossTabBorders crossTabBorders = fo.getBorders();
        BorderLine bs = crossTabBorders.getBorder(pos);
        fo.getBorderWidth(pos);
        int leftEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_LEFT_BORDER);
        int rightEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_RIGHT_BORDER);
        RecordFormatter firstRow = (RecordFormatter)this.rows.get(0);
        Assertions.check(firstRow != null);
        TwipPoint pt = firstRow.getPosition();
        int lineLength = firstRow.getWidth();
        ls = new LineSpec(pt, lineLength, leftEdge, rightEdge, bs);

        return ls;
    }

    private void drawLastBorder(Graphics2D g, RenderContext rc)
    {
        LineSpec ls = this.getLastBorderSpec();
        if (ls != null)
        {
            fillBox(g, ls);
        }
    }

    /**
     * Horizontal line in the CELLS_BOTTOM_BORDER style below the last row, at its y plus its
     * height plus this border's width, spanning the last row's width. It uses the LineSpec
     * constructor with an extra true argument.
     */
    LineSpec getLastBorderSpec()
    {
        LineSpec ls = null;
        FieldObject fo = this.getGridDefinition();

        CrossTabBorders.BorderPosition pos = CrossTabBorders.BorderPosition.CELLS_BOTTOM_BORDER;

        if (!fo.hasBorder(pos))
        {
            return null;
        }

        if (this.columns.size() == 0 || this.rows.size() == 0)
        {
            return null;
        }

        CrossTabBorders crossTabBorders = fo.getBorders();
        BorderLine bs = crossTabBorders.getBorder(pos);
        int borderThickness = fo.getBorderWidth(pos);
        int leftEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_LEFT_BORDER);
        int rightEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_RIGHT_BORDER);

        RecordFormatter lastRow = (RecordFormatter)this.rows.get(this.rows.size() - 1);
        Assertions.check(lastRow != null);
        TwipPoint pt = new TwipPoint(lastRow.getPosition().x, lastRow.getPosition().y + lastRow.getHeight() + borderThickness); 
        int lineLength = lastRow.getWidth();
        ls = new LineSpec(pt, lineLength, leftEdge, rightEdge, true, bs);
        return ls;
    }

    private void drawFirstBorder(Graphics2D g, RenderContext rc)
    {
        LineSpec ls = this.getFirstBorderSpec();
        if (ls != null)
        {
            drawBox(g, ls);
        }
    }

    /**
     * Vertical line in the CELLS_RIGHT_BORDER style at the right edge of the last column (held in
     * firstCol), offset by its own width. It spans that column's height, with the column-label
     * bottom and cell bottom widths at its ends.
     */
    LineSpec getFirstBorderSpec()
    {
        LineSpec ls = null;
        FieldObject fo = this.getGridDefinition();

        CrossTabBorders.BorderPosition pos = CrossTabBorders.BorderPosition.CELLS_RIGHT_BORDER;

        if (!fo.hasBorder(pos))
        {
            return null;
        }

        if (this.columns.size() == 0 || this.rows.size() == 0)
        {
            return null;
        }

        CrossTabBorders crossTabBorders = fo.getBorders();
        BorderLine bs = crossTabBorders.getBorder(pos);
        int borderThickness = fo.getBorderWidth(CrossTabBorders.BorderPosition.CELLS_BOTTOM_BORDER);
        int leftEdge = fo.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_BOTTOM_BORDER);
        int rightEdge = fo.getBorderWidth(pos);

        ColumnObject firstCol = (ColumnObject)this.columns.get(this.columns.size() - 1);

        Assertions.check(firstCol != null);
        TwipPoint pt = new TwipPoint(firstCol.getPosition().x + firstCol.getWidth() + rightEdge, firstCol.getPosition().y); 
        int lineLength = firstCol.getHeight();
        ls = new LineSpec(pt, lineLength, leftEdge, borderThickness, bs);
        return ls;
    }

    /**
     * Draws the label level separators from computeEdgeSpecs: row lines go through drawBox and
     * column lines through fillBox. Null entries are skipped.
     */
    private void drawEdgeSpecs(boolean rows, Graphics2D g, RenderContext rc)
    {
        List edgeSpecList = this.computeEdgeSpecs(rows);
        for (Iterator i = edgeSpecList.iterator(); i.hasNext();)
        {
            LineSpec ls = (LineSpec)i.next();

            if (ls != null)
            {
                if (rows)
                {
                    drawBox(g, ls);
                }
                else
                {
                    fillBox(g, ls);
                }
            }
        }
    }

    /**
     * Returns one spec per inner level boundary, i = 1 to lineCount-1, so three row line levels
     * give two lines. A row line spans from the top of the first row to the bottom of the last
     * row, at x = origin + margin - rowPositions[i]. A column line spans from the left of the
     * first column to the right of the last column, at y = origin + topOffset -
     * columnPositions[i]. Example: first row y 0, last row y 300 with height 50 give length 350.
     */
    List computeEdgeSpecs(boolean rows)
    {
        FieldObject fo = this.getGridDefinition();
        CrossTabBorders crossTabBorders = fo.getBorders();

        // The list for the chosen axis must be non-empty, since start and end are taken from its
        // first and last entries.
        Assertions.check(rows ? this.rows.size() != 0 : this.columns.size() != 0);
        
        int borderThickness = 0;
        int lineLength = 0;
        DrawableElement start = null;
        DrawableElement end = null;

        CrossTabBorders.BorderPosition pos;

        int leftEdgeSpacing;
        if (rows)
        {
            pos = CrossTabBorders.BorderPosition.ROW_LABELS_VERTICAL_LINES;
            leftEdgeSpacing = fo.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_BOTTOM_BORDER);

            start = (DrawableElement)this.rows.get(0);
            end = (DrawableElement)this.rows.get(this.rows.size() - 1);
            lineLength = end.getPosition().y + end.getHeight() - start.getPosition().y;
            borderThickness = fo.getRowLineCount();
        }
        else
        {
            pos = CrossTabBorders.BorderPosition.COLUMN_LABELS_HORIZONTAL_LINES;
            leftEdgeSpacing = fo.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_RIGHT_BORDER);

            start = (DrawableElement)this.columns.get(0);
            end = (DrawableElement)this.columns.get(this.columns.size() - 1);
            lineLength = end.getPosition().x + end.getWidth() - start.getPosition().x;
            borderThickness = fo.getColumnLineCount();
        }

        Assertions.check(start != null); 
        Assertions.check(end != null); 

        fo.getBorderWidth(pos);
        BorderLine bs = crossTabBorders.getBorder(pos);

        int gridLineThickness = fo.getTopOffset();
        // The left offset moves row lines only while the grid is visible; with the grid hidden the
        // margin is 0.
        int borderMargin = this.showGrid ? fo.getLeftOffset() : 0;

        long[] edges = rows ? this.rowPositions : this.columnPositions;

        Assertions.check(edges != null); 

        TwipPoint pt = this.getOrigin(); 
        
        // Capacity is lineCount - 1; render only reaches this with a count above one, and a count
        // of 0 would give a negative capacity, which ArrayList rejects.
        ArrayList edgeSpecList = new ArrayList(borderThickness - 1);

        for (int i = 1; i < borderThickness; i++) 
        {
            int edge = 0;

            if (rows)
            {
                edge = i;
            }
            else
            {
                edge = i;
            }
                       
            // Row edges shift x left by the position at that line index, and column edges shift y
            // up. Line i lies at position i, which must lie inside the positions array.
            TwipPoint adjPoint = new TwipPoint(pt.x + borderMargin - (int)(rows ? edges[edge] : 0), pt.y + gridLineThickness - (int)(rows ? 0 : edges[edge])); 

            // Each spec has a zero width at its start and the opposite label border width at its
            // end; for rows that is ROW_LABELS_BOTTOM_BORDER, for columns
            // COLUMN_LABELS_RIGHT_BORDER.
            LineSpec ls = new LineSpec(adjPoint, lineLength, 0, leftEdgeSpacing, bs);
            edgeSpecList.add(ls);
        }

        return edgeSpecList;
    }

    /**
     * Splits the grid vertically at nHeight. It throws if nHeight is at or past the formatted
     * height, and returns null when the cut falls inside the top offset or before the first row
     * plus one grid line fits. Otherwise it drops trailing rows, shrinks this object, and returns
     * a GridPart that resumes at the next row index.
     */
    public ChildFormat cutAtHeight(int nHeight, boolean addItemToPart) throws FormatterException
    {
        if (nHeight >= this.getFormattedHeight()) 
        {
            // Can't cut an object if the cut location is at or beyond its height
            throw new FormatterException(FormatterResources.getFactory(), "UnexpectedFormattingError");
        }

        FieldObject fo = (FieldObject) this.reportObjectDef;
        if (nHeight <= (this.getOrigin().y + fo.getTopOffset()))
        {
            // Nothing will be split out. 
            return null;
        }

        // Example: origin y 0, top offset 100 and nHeight 300 give a cropping location of 200. A
        // first row of 180 plus spacing of 30 needs 210, so the method returns null and the whole
        // grid moves to the next part.
        int croppingLocation = nHeight - this.getOrigin().y - fo.getTopOffset();
        int spacing = fo.getBorderWidth(CrossTabBorders.BorderPosition.CELLS_HORIZONTAL_LINES);

        // Check if at least one row can fit on this part. If not - move whole grid to next part
        RecordFormatter row0 = (RecordFormatter)this.rows.get(0);
        int row0Height = row0.getHeight();
        if (croppingLocation < row0Height + spacing)
        {
            return null;
        }

        // Crop the rows
        int newNHeight = this.trimRowsToHeight(nHeight);
        Assertions.check(newNHeight < this.getFormattedHeight(),
            "New height after cutting should be less than original height"); 

        // Adjust this's dimensions
        setFormattedHeight(newNHeight);
        // The height has changed, so the inherited heightValid flag is cleared.
        heightValid = false;

        // bottomPart is the current vertical part and may be null, in which case the new part's
        // column IRL is 0. Example for the row IRL: remaining rows indexed 10 to 13 give a row IRL
        // of 14.
        GridPart bottomPart = (GridPart)this.getVerticalPart();
        // The new part's row IRL is the first row number plus the rows left after trimming. Its
        // column IRL is taken from the current vertical part, or 0 if there is none.
        GridPart topPart = new GridPart(this.getFormattedHeight(), this.getVerticalPart(), this.getRow(0).getIndex() + this.rows.size(), bottomPart == null ? 0 : bottomPart.getColumnIRL(), true, 0);

        // Debug logging goes through the gridobject logger name and builds the message only when
        // debug output is enabled.
        Logger logger = Logger.getLogger("com.dranetor.reports.formatter.formatter.objectformatter.gridobject");
        if (logger.isDebugEnabled())
        {
            logger.debug("Cut formatted grid object vertically : " + topPart); 
        }

        return topPart;
    }

    /**
     * Removes rows from the end until the formatted height minus each removed row's height and
     * spacing is at most nHeight. Example: height 1000, target 700, last rows 200 and 150 high,
     * spacing 10: 1000 - 210 = 790 is still above the target, and 790 - 160 = 630 stops the loop,
     * returning 630. Columns, lines and extras are then cut to match.
     */
    private int trimRowsToHeight(int nHeight)
    {
        FieldObject fo = (FieldObject) this.reportObjectDef;
        int spacing = fo.getBorderWidth(CrossTabBorders.BorderPosition.CELLS_HORIZONTAL_LINES);
        int borderThickness = fo.getBorderWidth(CrossTabBorders.BorderPosition.CELLS_BOTTOM_BORDER);

        int newNHeight = this.getFormattedHeight();
        // The last index is read again after each removal, because removeRowAt shrinks the list.
        int lastRowIndex = this.getRowCount() - 1;
        while (newNHeight > nHeight)
        {
            RecordFormatter lastRow = (RecordFormatter)this.rows.get(lastRowIndex);
            newNHeight -= (lastRow.getHeight() + spacing);
            this.removeRowAt(lastRowIndex);
            lastRowIndex = this.getRowCount() - 1;
        }

        // Every column's height becomes the new height less the top offset and the bottom cell
        // border, so columns end where the remaining rows end.
        this.setColumnsWidth(newNHeight - fo.getTopOffset() - borderThickness);

        // The largest row number still present is the first row's index plus the remaining count
        // minus one; lines reaching past it are clamped to it.
        this.trimLinesToHeight(newNHeight, this.getRow(0).getIndex() + this.getRowCount() - 1);
        this.trimExtras(newNHeight);

        return newNHeight;
    }

    protected void trimLinesToHeight(int nHeight, int maxRowNum)
    {
        trimLines(this.lines, nHeight, maxRowNum);
    }

    /**
     * Walks the list backwards so that removing entry i-1 does not shift entries not yet visited.
     * Lines starting at or below nHeight are removed. Lines crossing it are truncated to nHeight
     * minus their top, recalculated, and have their last row number clamped. Example: top 500,
     * height 200 and nHeight 630 leave a height of 130.
     */
    protected void trimLines(List lines, int nHeight, int maxRowNum)
    {
        int lineListSize = lines.size();
        for (int i = lineListSize; i > 0; i--)
        {
            PaddedFormatObject line = (PaddedFormatObject)lines.get(i - 1);
            int lineTop = line.getBounds().y;
            if (lineTop >= nHeight)
            {
                lines.remove(i - 1);
            }
            else
            {
                int lineHeight = line.getFormattedHeight();
                if (lineTop + lineHeight > nHeight)
                {
                    line.truncateHeight(nHeight - lineTop);
                    line.recalculate();
                    if (line.getLastRowNumber() > maxRowNum)
                    {
                        line.setLastRowNumber(maxRowNum);
                    }
                }
            }
        }
    }

    /**
     * Removes extras starting below nHeight, or starting exactly on it and reaching further down.
     * Extras that only end past it are clipped to nHeight. An extra that starts and ends exactly
     * on nHeight is kept. It walks backwards for the same index reason as trimLines, then notifies
     * BaseFormatter of the vertical cut.
     */
    private void trimExtras(int nHeight)
    {
        int extraListSize = this.extras.size();
        for (int i = extraListSize; i > 0; i--)
        {
            ExtraObject extra = (ExtraObject)this.extras.get(i - 1);
            int extraTop = extra.getStart().y;
            if (extraTop > nHeight || (extraTop == nHeight && extra.getEnd().y > nHeight))
            {
                this.extras.remove(i - 1);
            }
            else if (extra.getEnd().y > nHeight)
            {
                extra.setEnd(new TwipPoint(extra.getEnd().x, nHeight));
            }
        }
        BaseFormatter.updateAfterVerticalCut(this);
    }

    /**
     * Before removing the row, each child is detached from the row, from its column and from
     * embeddedObjects, so no column or embedded list still holds a child of the dropped row. Each
     * pass removes one child from the row, so the loop ends when the row is empty.
     */
    private void removeRowAt(int rowIND)
    {
        RecordFormatter row = (RecordFormatter)this.rows.get(rowIND);

        while (row.getChildCount() > 0)
        {
            ObjectFormatter lastEmbeddedObject = row.getChild(0);
            row.removeChild(lastEmbeddedObject);
            lastEmbeddedObject.getColumn().removeChild(lastEmbeddedObject);
            this.embeddedObjects.remove(lastEmbeddedObject);
        }

        this.rows.remove(rowIND);
    }

    /**
     * Sets the height of every column to w; trimRowsToHeight uses it to shorten columns after rows
     * are cut off.
     */
    void setColumnsWidth(int w)
    {
        int numColumns = this.getColumnCount();
        for (int i = 0; i < numColumns; i++)
        {
            ColumnObject col = (ColumnObject)this.getColumn(i);
            col.setHeight(w);
        }
    }

    /**
     * Sets the width of every row to w; cutColumnsAt uses it to narrow rows after columns are cut
     * off.
     */
    void shiftRows(int w)
    {
        int numRows = this.getRowCount();
        for (int i = 0; i < numRows; i++)
        {
            this.getRow(i).setWidth(w);
        }
    }
    
    /** Cuts at the given height through the inherited logic and returns a new grid part.
     * 
     * @param height the height to cut at
     * @param rowIRL the row IRL of the new part
     * @param columnIRL the column IRL of the new part
     * @param addItemToPart passed on to the inherited cut
     * @return the new part
     * @throws FormatterException if the cut fails
     */
    GridPart createVerticalPart(int height, int rowIRL, int columnIRL, boolean addItemToPart) throws FormatterException
    {
    	// The inherited cut's return value is not used; the new part is built from the vertical
    	// part as it stands after that cut.
    	super.cutAtHeight(height, addItemToPart);
    	return new GridPart(height, this.getVerticalPart(), rowIRL, columnIRL, true, 0);
    }

    /**
     * Clears the inherited cutPending flag and builds a part with no vertical part. af goes into
     * the first GridPart argument, the same slot that createVerticalPart fills with the height.
     */
    GridPart createPart(int af, int rowIRL, int columnIRL, boolean advanceToNewChunk, int newChunkIRL)
        throws FormatterException
    {
    	this.cutPending = false;

    	return new GridPart(af, null, rowIRL, columnIRL, advanceToNewChunk, newChunkIRL);
    }

    /** 
     * 
     * Cuts this grid at the given width. Row and column IRLs are taken from the horizontal part,
     * or if there is none, from the vertical part.
     * 
     * @param newWidth the width to cut at
     * @return the part that is split out
     * @throws FormatterException if the cut fails
     */
    public ChildFormat cutAtWidth(int newWidth) throws FormatterException
    {
    	ChildFormat part;

    	// Both IRLs stay 0 when this object has neither a horizontal nor a vertical part.
    	int rowIRL = 0;
    	int columnIRL = 0;
    	if (this.getHorizontalPart() != null)
    	{
    		rowIRL = ((GridPart) this.getHorizontalPart()).getRowIRL();
    		columnIRL = ((GridPart) this.getHorizontalPart()).getColumnIRL();
    	}
    	else if (this.getVerticalPart() != null)
    	{
    		rowIRL = ((GridPart) this.getVerticalPart()).getRowIRL();
    		columnIRL = ((GridPart) this.getVerticalPart()).getColumnIRL();
    	}

    	// At least one column must exist; an empty list fails in List.get.
    	ColumnObject lastColumn = this.getColumn(this.columns.size() - 1);

    	// When the cut is at or past the right edge of the last column, no column is split. The
    	// part gets the negated remaining width and resumes at the next column index. Example:
    	// formatted width 1200, last column ending at 1000 and newWidth 1100 give a split position
    	// of 100, part width -100 and column index last+1. The width then shrinks to 1100.
    	if ((newWidth >= (lastColumn.getPosition().x + lastColumn.getWidth())))
        {
            int nSplitPosition = this.getFormattedWidth() - newWidth;
            
            // Try to get next column
            int columnIndex = lastColumn.getIndex() + 1;
            
            part = createPart(-nSplitPosition, rowIRL, columnIndex, true, columnIndex);

            if (newWidth != this.getFormattedWidth())  // there is something to split out.
            {
            	setFormattedWidth(newWidth);
            }
        }
        else
        {
            // The cut falls inside the columns, so trailing columns are removed or the crossing
            // column is recorded as split before the width is set.
            part = cutColumnsAt(newWidth, rowIRL, columnIRL);
            setFormattedWidth(newWidth);
        }

    	Logger logger = Logger.getLogger("com.dranetor.reports.formatter.formatter.objectformatter.gridobject");
    	if (logger.isDebugEnabled())
    	{
    		logger.debug("Cut formatted grid object horizontally: " + part); 
    	}

    	return part;
    }

    // possible split in a column. 
    // newWidth is positive if there is something to split out,
    // negative if the whole grid, and all its columns, goes on the next page
    // 
    private ChildFormat cutColumnsPart(int newWidth, int rowIRL, int columnIRL, int newChunkIRL) throws FormatterException
    {
    	FieldObject fo = (FieldObject) this.reportObjectDef;

    	boolean advanceToNewChunk = true;
    	if (newWidth >= 0)
    	{
    		if (fo.includesLeftOffset())
    		{
    			newWidth += fo.getLeftOffset(); 
    		}
    	}
    	else
    	{
    		newWidth = -newWidth;
    		advanceToNewChunk = false;
    	}

    	if (newWidth == 0)
    	{
    		newWidth = -defaultMinSize;
    	}

    	return createPart(newWidth, rowIRL, columnIRL, advanceToNewChunk, newChunkIRL);
    }

    /**
     * Called from cutAtWidth with the split x as feFO, the row IRL as feFOSecond and the column
     * IRL as af. It walks columns from last to first, stepping x back from the last column's right
     * edge plus spacing to each column's start. Columns starting at or after the split are
     * removed, except column 0. The first column starting before the split is recorded as split
     * and stops the walk.
     */
    private ChildFormat cutColumnsAt(int feFO, int feFOSecond, int af) throws FormatterException
    {
        int newCol = af;
        int nSplitWidth = 1;

    	FieldObject fo = (FieldObject) this.reportObjectDef;
        int borderThickness = fo.getBorderWidth(CrossTabBorders.BorderPosition.CELLS_VERTICAL_LINES);

        ColumnObject lastColumn = (ColumnObject) this.columns.get(this.columns.size() - 1);
        int x = lastColumn.getPosition().x + lastColumn.getWidth() + borderThickness; // right edge of last column plus spacing

        // temp variable for searching columns
    	ColumnObject col = null;
        
        // Go through all columns to position ourselves at the right place
        int i = this.getColumnCount() - 1;
        for (i = i; i >= 0; i--)
        {
        	col = (ColumnObject) this.getColumn(i);
            x -= (col.getWidth() + borderThickness);
            // Example: columns at x 0 and 110, each 100 wide, spacing 10, so x starts at 220. With
            // feFO 150, column 1 starts at 110, which is before the split. The split width is 40,
            // x returns to 220, and newCol becomes column 1's index.
            if (x >= feFO)    // This col starts at or after the split-point
            {   // Remove the whole column, except for the first column
                if (i > 0)
                {
                	this.removeColumnAt(i);
                }
            }
            else
            {   // Column needs to be split.
                nSplitWidth = feFO - x;
                x += (col.getWidth() + borderThickness);

                newCol = col.getIndex();
                
                // When the split column's right edge plus spacing lands exactly on the split
                // point, nothing is cropped: the split width is 0 and the next part starts at the
                // following column.
                if (x == feFO) // No cropping needed.
                {
                	nSplitWidth = 0;
                	newCol++;
                }
                break;
            }
        }

        // The walk ran off the front, so column 0 starts at or after the split. The negative split
        // width makes cutColumnsPart flip it and not advance to a new chunk, and x moves to column
        // 0's right edge so column 0 stays in this part.
        if (i < 0)
        {	// Column no. 0 needs to be split.
            nSplitWidth = -feFO;
        	x += (((ColumnObject) this.getColumn(0)).getWidth() + borderThickness);
        }

        // Resize the rows to the remaining width.
        this.shiftRows(x - (this.showGrid ? fo.getLeftOffset() : 0) - borderThickness);

        // The largest column number kept is the first column's index plus the remaining count
        // minus one; lines reaching past it are clamped to it.
        this.trimLinesToWidth(x, this.getColumn(0).getIndex() + this.getColumnCount() - 1);
        this.trimExtrasToWidth(x);

        // af is passed both as the base column IRL and as the new chunk IRL; newCol stays af only
        // when no column was recorded as split.
        return this.cutColumnsPart(nSplitWidth, feFOSecond, newCol, af);
    }

    protected void trimLinesToWidth(int nWidth, int maxColNum)
    {
        this.trimLinesByRange(this.lines, nWidth, maxColNum);
    }

    /**
     * Walks backwards so removals do not shift entries not yet visited. Lines starting at or right
     * of nWidth are removed. Lines crossing it keep their width and only have their last column
     * number clamped to maxColNum.
     */
    protected void trimLinesByRange(List lines, int nWidth, int maxColNum)
    {
        int lineListSize = lines.size();
        for (int i = lineListSize; i > 0; i--)
        {
        	PaddedFormatObject line = (PaddedFormatObject)lines.get(i - 1);
            int lineLeft = line.getBounds().x;
            if (lineLeft >= nWidth)
            {
                lines.remove(i - 1);
            }
            else
            {
                if (lineLeft + line.getFormattedWidth() > nWidth)
                {
                    if (line.getLastColumnNumber() > maxColNum)
                        line.setLastColumnNumber(maxColNum);
                }
            }
        }
    }

    /**
     * Horizontal counterpart of trimExtras: removes extras starting right of nWidth, or starting
     * on it and reaching further, and clips the rest to end at nWidth. It then notifies
     * BaseFormatter of the horizontal cut.
     */
    private void trimExtrasToWidth(int nWidth)
    {
        int extraListSize = this.extras.size();
        for (int i = extraListSize; i > 0; i--)
        {
            ExtraObject extra = (ExtraObject)this.extras.get(i - 1);
            int extraLeft = extra.getStart().x;
            if (extraLeft > nWidth || (extraLeft == nWidth && extra.getEnd().x > nWidth))
                this.extras.remove(i - 1);
            else if (extra.getEnd().x > nWidth)
                extra.setEnd(new TwipPoint(nWidth, extra.getEnd().y));
        }
        BaseFormatter.updateAfterHorizontalCut(this);
    }

    /**
     * columnIRL is used as a position in the columns list. Each child is detached from the column,
     * from its row and from embeddedObjects before the column is removed, mirroring removeRowAt.
     */
    private void removeColumnAt(int columnIRL)
    {
    	ColumnObject col = (ColumnObject) this.columns.get(columnIRL);

        ObjectFormatter lastEmbeddedObject;
        while (col.getChildCount() > 0)
        {
            lastEmbeddedObject = col.getChild(0);
            col.removeChild(lastEmbeddedObject);
            lastEmbeddedObject.getRow().removeChild(lastEmbeddedObject);
            this.embeddedObjects.remove(lastEmbeddedObject);
        }

        this.columns.remove(columnIRL);
    }

    /**
     * Besides the inherited check, the object counts as part of a cut whenever its horizontal part
     * is a GridPart.
     */
    protected boolean isPartOfCut()
    {
        if (super.isPartOfCut())
            return true;
        if (this.getHorizontalPart() instanceof GridPart)
            return true;
        return false;
    }
    
    /**
     * Delegates to prepareFormatting with the definition's format info; the value accessor, repeat
     * flag, extend list and size play no part in that call.
     */
    public void prepareFormattingAt(FieldValueAccessor fva, boolean repeatsAllowed, List extendList, TwipSize maxSize) throws FormatterException
    {
    	this.prepareFormatting(this.reportObjectDef.getFormatInfo());
    }

    /**
     * Tests line objects first, then embedded objects, then the inherited hit test; the first
     * non-null result wins, so a line overlapping an embedded object takes the hit.
     */
    protected HitResult hitTest(TwipPoint pt, List hitResults)
    {
        HitResult hr = null;

        hr = hitTestList(this.lines, pt, hitResults);
        if (hr != null)
        {
            return hr;
        }
        hr = hitTestList(this.embeddedObjects, pt, hitResults);
        if (hr != null)
        {
            return hr;
        }

        return super.hitTest(pt);
    }

    /**
     * Converts the point into each object's local coordinates by subtracting its bounds, then
     * stops at the first object that returns a layout. It returns null for an empty list or when
     * nothing is hit.
     */
    protected HitResult hitTestList(List theList, TwipPoint pt, List hitResults)
    {
        HitResult hr = null;

        for (int i = 0, size = theList.size(); i < size; i++)
        {
            FormattableObject obj = (FormattableObject)theList.get(i);

            Assertions.check(obj != null); 

            TwipPoint loc = obj.getBounds();
            TwipPoint relativePoint = pt.offset(-loc.x, -loc.y); 

            hr = obj.createLayout(relativePoint, hitResults);

            if (hr != null)
            {
                break;
            }
        }

        return hr;
    }

    
    /** 
     * Tell objects to set up the stuff they need to be in an EMF (e.g., create their
     * drawing fonts for the current page).
     * 
     * @param context -- a FormatInfo object
     * 
     * @throws ArchiveException if formatting has a problem
     */
    public void prepareFormatting(EncapsulationContext context) throws ArchiveException
    {
        // Children are prepared after the inherited preparation: embedded objects first, then
        // lines.
        super.prepareFormatting(context);
        this.prepareItems(this.embeddedObjects, context);

        this.prepareItems(this.lines, context);

        // Register the border information for gridlines for encapsulation.
        FieldObject fo = (FieldObject) this.getReportObject();
        // With no grid borders, nothing beyond the children is registered.
        if (!fo.hasGridBorders())
        {
            return;
        }

        CrossTabBorders borders = fo.getBorders();
        // Walks border position indexes 0 to 19 and registers each visible border line with the
        // context so that the lines can be encapsulated.
        for (int i = 0; i < 20; i++)
        {
            BorderLine bs = borders.getBorder(CrossTabBorders.BorderPosition.fromIndex(i));
            if (bs.isVisible())
            {
                context.addObject(bs);
            }
        }
    }

    /** 
     * Tell objects to set up the stuff they need to be in an EMF (e.g., create their
     * drawing fonts for the current page).
     * 
     * @param context The format info to use
     * 
     * @throws ArchiveException If something goes wrong
     */
    protected void prepareItems(List items, EncapsulationContext context) throws ArchiveException
    {
        // Prepares each item in list order against the same context; any ArchiveException stops
        // the loop and propagates.
        for (Iterator i = items.iterator(); i.hasNext();)
        {
            FormattableObject obj = (FormattableObject)i.next();
            obj.prepare(context);
        }
    }

    /**
     *  Adds Adornment properties to the encap info, if there are any
     * @param fi Encapsulation info 
     */
    protected void addAdornmentProperties(EncapsulationContext fi) throws ArchiveException
    {
        // Passes false to get the real properties, since the renderer path returns null; null
        // properties are not registered.
        AdornmentProperties ap = this.getAdornmentPropertiesFor(false);
        if (ap != null)
        {
            fi.addAdornment(ap);
        }
    }

    /** 
	 * {@inheritDoc}
	 * 
	 *
	 * @param fi encapsulation info
	 * @param eb output stream  
	 *
	 * @throws ArchiveException Thrown when serialization does not succeed
	 * @throws ArchiveException Thrown when a serialization error occurs
	 */
    public void encapsulate(EncapsulationContext fi, ArchiveWriter eb) throws ArchiveException
    {
        // Start reading the object
        eb.startRecord(52, 1360, 4);
        super.encapsulate(fi, eb);

        this.encapsulateFormat(eb);
        eb.writeString(this.getHyperlink());

        // The position is the context offset applied to the origin, so a parent's encapsulateItems
        // call determines where this grid lands.
        TwipPoint point = TwipPoint.ORIGIN.offsetBy(fi.getOffset());
        TwipSize size = this.getSize();

        if (point.y <= 0)
        {
            // The object starts at or above the top of the page: clip the part
            // above the top and shrink the height accordingly.
            int nAdjust = point.y;
            // Example: y -50 and height 300 become y 0 and height 250; y -400 and height 300 would
            // give -100, which is clamped to 0.
            point = new TwipPoint(point.x, 0); 
            int nNewHeight = size.getHeight() + nAdjust;
            if (nNewHeight < 0)
                nNewHeight = 0;
            size = new TwipSize(size.getWidth(), nNewHeight);
        }

        try
        {
            point.store(eb);
            size.store(eb);
        }
        catch (SaveLoadException ex)
        {
            // The storage failure is logged and then rethrown wrapped as an ArchiveException, so
            // callers see only archive errors.
            ErrorLog.logException(ex);
            throw new ArchiveException(ex);
        }

        encapsulateAdornments(fi, eb);

        eb.endRecord();

        // encapsulate the rows and columns
        for (int i = 0; i < this.rows.size(); i++)
        {
            this.getRow(i).encodeTo(fi, eb);
        }
        for (int i = 0; i < this.columns.size(); i++)
        {
            this.getColumn(i).encodeTo(fi, eb);
        }

        this.encapsulateLines(fi, eb);

        this.encapsulateItems(this.embeddedObjects, fi, eb);

        int count = this.extras.size();

        // Extras are written without the per-object offset change that encapsulateItems applies to
        // lines and embedded objects.
        for (int i = 0; i < count; i++)
            this.getExtra(i).encapsulate(fi, eb);

        // Done with the object itself
        eb.startRecord(53, 1360, 4);
        eb.endRecord();
    }

    /**
     * Return the size of the object to be encapsulated.
     * 
     * @pre fi != null 
     * @return the TwipSize of the object. 
     */
    protected TwipSize getEncapsulationSize(EncapsulationContext fi)
    {
        // A deferred size is used once and then cleared; after that the normal size applies.
        TwipSize size = fi.getDeferredSize();
        if (size != null)
            fi.setDeferredSize(null); // Mark it as being used
        else
            size = getSize(); // Use the normal size

        return size;
    }

    /** 
     * Encapsulate the adornment information for this container.
     * 
     * @param fi Encapsulation info 
     * 
     * @param eb output stream  
     * 
     * @throws ArchiveException if the adornment ID cannot be written
     */
    protected void encapsulateAdornments(EncapsulationContext fi, ArchiveWriter eb) throws ArchiveException
    {
        // Looks up the index under which the real adornment properties were registered, normally
        // by addAdornmentProperties in the same context; a missing entry fails the assertion
        // before -1 is written.
        int adornmentID = fi.indexOfAdornment(this.getAdornmentPropertiesFor(false));
        Assertions.check(adornmentID != -1, "AdornmentProperties not found in encapInfo"); 
        eb.writeInt(adornmentID);
    }


    /**
     * Encapsulate the objects contained in this object.
     * The items are assumed to be contained within this object.
     *
     * @param c The list containing all of the objects to encapsulate
     * @param fi EncapsulationContext to use
     * @param eb Object to contain the encapsulated objects
     * @throws ArchiveException if writing fails
     */
    protected void encapsulateItems(List c, EncapsulationContext fi, ArchiveWriter eb) throws ArchiveException
    {
        // Each object is written with the context offset temporarily increased by its bounds and
        // restored in finally, even if writing fails. Example: offset (100, 200) and bounds (30,
        // 40) give (130, 240). Objects at (0,0) leave the offset unchanged.
        for (Iterator i = c.iterator(); i.hasNext();)
        {
            FormattableObject object = (FormattableObject)i.next();

            final TwipSize origSize = fi.getOffset();
            if ((object.getBounds().x != 0) || (object.getBounds().y != 0))
            {
                TwipSize newSize = new TwipSize(origSize.cx + object.getBounds().x, 
                                                   origSize.cy + object.getBounds().y); 
                fi.setOffset(newSize);
            }
            try
            {
                object.encapsulate(fi, eb);
            }
            finally
            {
                fi.setOffset(origSize);
            }
        }
    }

    /**
     * Lines go through the same offset handling as embedded objects.
     */
    void encapsulateLines(EncapsulationContext fi, ArchiveWriter eb) throws ArchiveException
    {
        this.encapsulateItems(this.lines, fi, eb);
    }
}
