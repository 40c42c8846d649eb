/*
 * Formats a grid section. It keeps a list of extra formatted objects beside the rows and columns
 * handled by its base class, and it passes rendering, hit testing, preparation, encapsulation and
 * trimming through both. Rendering draws the list first, then the outer borders, then the base
 * content. Each border getter returns a LineSpec or null. All four need the section's border set,
 * its format visible, more than one row or column, and a visible edge row or column, chosen by the
 * reversed-order flag.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.BorderLine;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.CrossTabBorders;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportObject;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Formats a grid section, its contained objects and its outer borders.
 */

public class SectionFormatter2 extends ContainerFormatObject
{
    /**
     * Objects given to addObject, kept in insertion order, and handled alongside the base content
     * by every list-based method below.
     */
    private List formattedObjects = new ArrayList();

    SectionFormatter2(ChildFormat parent, ChildFormat section,
            ChartDataSource section2, FieldValueAccessor formulaEvaluator)
            throws FormatterException
    {
        super(parent, section, section2, formulaEvaluator);
    }

    void addObject(PaddedFormatObject obj)
    {
        formattedObjects.add(obj);
    }

    public int getObjectCount()
    {
        return formattedObjects.size();
    }

    public PaddedFormatObject getObject(int index)
    {
        // An index outside 0 to getObjectCount()-1 throws; addObject only accepts
        // PaddedFormatObject, so the cast holds for anything added through it.
        return (PaddedFormatObject) formattedObjects.get(index);
    }

    public void render(Graphics2D target, RenderContext rc)
            throws FormatterException
    {
        drawItems(target, rc, formattedObjects);

        // No border is drawn while the section's format is hidden, and the top border also needs
        // the grid to be visible. The top and bottom borders are filled boxes, while the left and
        // right borders are drawn as boxes.
        if (getSectionDefinition().getFormat().isVisible())
        {
            if (isGridVisible())
                drawTopBorder2(target, rc);
            drawLeftBorder2(target, rc);
            drawRightBorder2(target, rc);
            drawBottomBorder2(target, rc);
        }

        // The base content is rendered last, so it paints over the items and the borders.
        super.render(target, rc);
    }

    private ChartDataSource getSectionDefinition()
    {
        ReportObject reportObject =
                (ReportObject) getReportObject();

        // Every border getter relies on this cast, so a report object of any other type makes the
        // cast throw.
        Assertions.check(reportObject instanceof ChartDataSource);
        return (ChartDataSource) reportObject;
    }

    private void drawTopBorder2(Graphics2D target, RenderContext rc)
    {
        LineSpec ls = getTopBorder();
        if (ls != null)
            ContainerFormatObject.fillBox(target, ls);
    }

    LineSpec getTopBorder()
    {
        ChartDataSource section =
                getSectionDefinition();

        CrossTabBorders.BorderPosition id =
                CrossTabBorders.BorderPosition.COLUMN_GRAND_TOTAL_LABEL;

        if (!(section.hasBorder(id) && section.getFormat().isVisible()))
            return null;

        // A grid with zero or one row gets no top border.
        if (getRowCount() <= 1)
            return null;

        // The edge row is the last row when rows are reversed and row 0 otherwise, whatever the
        // variable name says.
        GridObject lastRow = (GridObject) getRow(getRowCount() - 1);
        if (!section.isRowOrderReversed())
            lastRow = (GridObject) getRow(0);

        Assertions.check(lastRow != null);

        if (!lastRow.isVisible())
            return null;

        BorderLine border =
                section.getBorders().getBorder(id);
        int thick = border.getWidth();
        int leftBefore =
                section.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_LEFT_BORDER);
        int rightAfter =
                section.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_LEFT_BORDER);

        // The line starts after the row label left border, measured from the section origin, at
        // the edge row's y.
        TwipPoint start =
                new TwipPoint(leftBefore + getOrigin().x,
                        lastRow.getPosition().y);

        // In normal order the start moves below row 0 by its height plus the border width; a row
        // at y 1000 with height 300 and a 15-twip border gives y 1315.
        if (!section.isRowOrderReversed())
            start = start.offsetY(lastRow.getHeight() + thick);
        // Length runs to the edge row's x, less both side borders and the origin; origin x 0, row
        // x 5000 and borders of 20 and 30 give 4950.
        int length = lastRow.getPosition().x - leftBefore - rightAfter
                - getOrigin().x;

        return new LineSpec(start, length, 0, rightAfter, border);
    }

    private void drawLeftBorder2(Graphics2D target, RenderContext rc)
    {
        LineSpec ls = getLeftBorder();
        if (ls != null)
            ContainerFormatObject.drawBox(target, ls);

    }

    LineSpec getLeftBorder()
    {
        ChartDataSource section =
                getSectionDefinition();

        CrossTabBorders.BorderPosition id =
                CrossTabBorders.BorderPosition.ROW_GRAND_TOTAL_CELL;

        if (!(section.hasBorder(id) && section.getFormat().isVisible()))
        {
            return null;
        }

        // A grid with zero or one column gets no left border.
        if (getColumnCount() <= 1)
        {
            return null;
        }

        // The edge column is the last column when columns are reversed and column 0 otherwise.
        GridDefinitionAdapter lastColumn =
                (GridDefinitionAdapter) getColumn(getColumnCount() - 1);
        if (!section.isColumnOrderReversed())
        {
            lastColumn = (GridDefinitionAdapter) getColumn(0);
        }

        Assertions.check(lastColumn != null);

        if (!lastColumn.isVisible())
        {
            return null;
        }

        BorderLine border =
                section.getBorders().getBorder(id);
        int thick = border.getWidth();
        int topBefore =
                section.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_TOP_BORDER);
        // The line is as long as the edge column's height. The top and bottom label border widths
        // are passed to LineSpec separately.
        int size = lastColumn.getHeight();
        int belowAfter =
                section.getBorderWidth(CrossTabBorders.BorderPosition.CELLS_BOTTOM_BORDER);

        TwipPoint start = lastColumn.getPosition();

        // In normal order the start moves right past column 0 by its width plus the border width.
        if (!section.isColumnOrderReversed())
            start = start.offsetX(lastColumn.getWidth() + thick);

        // Only this getter uses the LineSpec form with the extra false argument.
        return new LineSpec(start, size, topBefore, belowAfter, false,
                border);
    }

    private void drawRightBorder2(Graphics2D target, RenderContext rc)
    {
        LineSpec ls = getRightBorder();
        if (ls != null)
            ContainerFormatObject.drawBox(target, ls);

    }

    LineSpec getRightBorder()
    {
        ChartDataSource section =
                getSectionDefinition();

        CrossTabBorders.BorderPosition id =
                CrossTabBorders.BorderPosition.ROW_GRAND_TOTAL_LABEL;

        if (!(section.hasBorder(id) && section.getFormat().isVisible()))
            return null;

        if (getColumnCount() <= 1)
            return null;

        // The edge column is picked the same way as for the left border.
        GridDefinitionAdapter lastColumn =
                (GridDefinitionAdapter) getColumn(getColumnCount() - 1);
        if (!section.isColumnOrderReversed())
            lastColumn = (GridDefinitionAdapter) getColumn(0);

        Assertions.check(lastColumn != null);

        if (!lastColumn.isVisible())
            return null;

        BorderLine border =
                section.getBorders().getBorder(id);
        int thick = border.getWidth();
        int belowAfter =
                section.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_BOTTOM_BORDER);
        int topBefore =
                section.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_TOP_BORDER);

        TwipPoint start = lastColumn.getPosition();
        // The end point keeps the column's x and takes its y from the column label top border
        // below the origin; only this point is given to LineSpec.
        TwipPoint end =
                new TwipPoint(start.x, topBefore + getOrigin().y);

        if (!section.isColumnOrderReversed())
            end = end.offsetX(lastColumn.getWidth() + thick);

        // Length is the column's y less both column label border widths and the origin y; a column
        // at y 2000 with borders of 10 and 20 and origin 0 gives 1970.
        int length = start.y - belowAfter - topBefore - getOrigin().y;

        return new LineSpec(end, length, 0, belowAfter, border);
    }

    private void drawBottomBorder2(Graphics2D target, RenderContext rc)
    {
        LineSpec ls = getBottomBorder();
        if (ls != null)
            ContainerFormatObject.fillBox(target, ls);

    }

    LineSpec getBottomBorder()
    {
        ChartDataSource section =
                getSectionDefinition();

        CrossTabBorders.BorderPosition id =
                CrossTabBorders.BorderPosition.COLUMN_GRAND_TOTAL_CELL;

        if (!(section.hasBorder(id) && section.getFormat().isVisible()))
            return null;

        if (getRowCount() <= 1)
            return null;

        // The edge row is picked the same way as for the top border.
        GridObject lastRow = (GridObject) getRow(getRowCount() - 1);
        if (!section.isRowOrderReversed())
            lastRow = (GridObject) getRow(0);

        Assertions.check(lastRow != null);

        if (!lastRow.isVisible())
            return null;

        BorderLine border =
                section.getBorders().getBorder(id);
        int thick = border.getWidth();

        TwipPoint start = lastRow.getPosition();
        // As for the top border, normal order puts the line just below row 0, past its height and
        // the border width.
        if (!section.isRowOrderReversed())
            start = start.offsetY(lastRow.getHeight() + thick);

        int leftBefore =
                section.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_LEFT_BORDER);
        int rightAfter =
                section.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_RIGHT_BORDER);

        // Length is the edge row's own width, with the column label left and right border widths
        // passed beside it.
        int length = lastRow.getWidth();

        return new LineSpec(start, length, leftBefore, rightAfter, border);
    }

    boolean isEdgeDrawn()
    {
        return true;
    }

    protected HitResult hitTest(TwipPoint point, List path)
    {
        // The items are tested first, and the base hit test runs only when none of them returns a
        // hit.
        HitResult hr = hitTestList(formattedObjects, point, path);
        return hr != null ? hr : super.hitTest(point, path);
    }

    public void prepareFormatting(EncapsulationContext tree)
            throws ArchiveException
    {
        // The base is prepared before the items, and the same base-then-items order is used for
        // encapsulation and trimming.
        super.prepareFormatting(tree);
        prepareItems(formattedObjects, tree);
    }

    void encapsulateLines(EncapsulationContext tree, ArchiveWriter enc)
            throws ArchiveException
    {
        super.encapsulateLines(tree, enc);
        encapsulateItems(formattedObjects, tree, enc);
    }

    protected void trimLinesToHeight(int maxHeight, int maxWidth)
    {
        super.trimLinesToHeight(maxHeight, maxWidth);
        // Height trimming applies trimLines to the items, while width trimming applies
        // trimLinesByRange.
        trimLines(formattedObjects, maxHeight, maxWidth);
    }

    protected void trimLinesToWidth(int maxHeight, int maxWidth)
    {
        super.trimLinesToWidth(maxHeight, maxWidth);
        trimLinesByRange(formattedObjects, maxHeight, maxWidth);
    }
}
