/*
 * Lays out a crosstab grid through BaseFormatter and then rebuilds the row and column label cells
 * around its borders. layoutRows and layoutColumns run the base layout first, then create one
 * padded text cell per field of each row or column object, shifted outward by the label span plus
 * a border width, and move the lines of the last row or column by a matching amount. formatSection
 * places every child, applies the section's border specs when the ChartDataSource has borders, and
 * then hands over to the base class. The page-break checks consult the data source's flags and
 * wrap a TotallerException in a FormatterException.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.dataengine.DataSet;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.reportdefinition.ChartDataSource;
import com.dranetor.reports.reportdefinition.CrossTabBorders;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportElement;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.TextObject;
import com.dranetor.reports.totaller.GroupNode;
import com.dranetor.reports.totaller.Totaller;
import com.dranetor.reports.totaller.TotallerException;

import java.util.List;
import java.util.Map;

/**
 * Formats crosstabs.
 *
 */
class SpanFormatter extends BaseFormatter
{

    public SpanFormatter(ReportObject source, FieldValueAccessor accessor, DataSet dataset,
                         FormatState formatState, LayoutContext context,
                         Totaller t1, Map map)
    {
        super(source, accessor, dataset, formatState, context, t1, map);
    }

    /**
     * Chooses the cell object by the element's kind: expandable elements become a GridObject,
     * linked ones a GridDefinitionAdapter, and any other element yields null.
     */
    protected DrawableElement createCellFormatter(ContainerFormatObject foParent, ReportElement nextObject, int originCol)
    {
        if (nextObject.isExpandable())
        {
            return new GridObject(foParent, nextObject, originCol);
        }
        else if (nextObject.isLinked())
        {
            return new GridDefinitionAdapter(foParent, nextObject, originCol);
        }
        else
        {
            return null;
        }
    }

    /**
     * The border adjustment reads the rows that the base layout created, so it has to run after
     * super.layoutRows.
     */
    protected void layoutRows(ContainerFormatObject foParent) throws FormatterException
    {
        super.layoutRows(foParent);
        adjustRowBorders(foParent);
    }

    private void adjustRowBorders(ContainerFormatObject foParent) throws FormatterException
    {
        // Both stay zero when the parent has no rows, which makes the method return early;
        // otherwise the first row supplies the group count and the span at index 0 used for every
        // row.
        int span = 0;
        int labeled = 0;
        if (foParent.getRowCount() > 0)
        {
            GridObject row1 = (GridObject)foParent.getRow(0);
            labeled = row1.getGroupCount();
            span = row1.getSpan(0);
        }
        if (labeled <= 0) return;

        Assertions.check(getDataSource() instanceof ChartDataSource);
        ChartDataSource dataSource = (ChartDataSource)getDataSource();
        int borderWidth = dataSource.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_RIGHT_BORDER);
        int bhint = dataSource.getBorderWidth(CrossTabBorders.BorderPosition.ROW_LABELS_VERTICAL_LINES);

        // Label cells are moved left of each row's origin by the span plus the right border of the
        // row labels; for example, span 720 and border 20 put the cells 740 twips to the left.
        int outerDim = span + borderWidth;
        int colDepth = dataSource.getColumnGroupCount();
        int rowDepth = dataSource.getRowGroupCount();

        // collapse row groups (expandable) so that they line up nicely with new borders
        for (int currRow = foParent.getRowCount(); currRow > 0; currRow--)
        {
            // Rows are visited from last to first; currRow is one-based, so the row index is
            // currRow - 1.
            GridObject row = (GridObject)foParent.getRow(currRow - 1);
            List cells = row.getFields();
            // labelPad goes on both the left and the right of every cell, while spacing goes only
            // on the top of the first cell and the bottom of the last cell of the row.
            int labelPad = row.getLeadingSpacing() + row.getTrailingSpacing();
            int spacing = row.getStartSpacing() + row.getEndSpacing();
            TwipPoint cellOrigin = row.getOrigin().offsetX(-1 * outerDim);
            row.getBounds().getWidth();

            int size = cells.size();

            for (int i = 0; i < size; i++)
            {
                // Each field becomes its own padded cell, built with the row's group node, which
                // selects the field accessor and the background colour.
                PaddedFormatObject cell =
                    createCellObject((TextObject)cells.get(i), this.getFormatState(),
                                     getGroupNode(row));

                cell.setTopPadding(i == 0 ? spacing : 0);
                cell.setBottomPadding((i == size - 1) ? spacing : 0);
                cell.setLeftPadding(labelPad);
                cell.setRightPadding(labelPad);

                // Every cell carries the left-edge sum label flag; only the first cell of a row
                // also carries the top-edge flag.
                cell.setFlag(PaddedFormatObject.EdgeKind.SUM_LABEL_LEFT, true);
                if (i == 0)
                {
                    cell.setFlag(PaddedFormatObject.EdgeKind.SUM_LABEL_TOP, true);
                }

                cell.setLocation(cellOrigin);
                // NB extents and anchors need to be set so that we can
                // track "above", "under", "before", and "after" relationships
                // robustly.
                cell.setAnchor(currRow + rowDepth - 1, colDepth == 0 ? 0 : colDepth - 1);
                // Extent equals anchor, so each label occupies one grid cell at row currRow +
                // rowDepth - 1 and column colDepth - 1, or column 0 without column groups; for
                // example, rowDepth 2 and currRow 1 give row 2, column 0.
                cell.setExtent(currRow + rowDepth - 1, colDepth == 0 ? 0 : colDepth - 1);

                // Cells of one row stack downward, each starting one layout height below the
                // previous cell.
                cellOrigin = cellOrigin.offsetY(cell.getLayoutHeight());
            }
        }

        // Lines whose layout context is the last row are shifted left by the span plus the width
        // of the row-label vertical lines.
        int lineCount = foParent.getLineCount();
        for (int l = 0; l < lineCount; l++)
        {
            PaddedFormatObject line = foParent.getLine(l);
            if (line.getLayoutContext().isLastRow())
            {
                line.setLocation(line.getLocation().offsetX(-1 * (span + bhint)));
            }
        }
    }


    /**
     * Builds a padded cell for one label text object and registers it with the section formatter,
     * which then holds it among its objects.
     */
    private PaddedFormatObject createCellObject(TextObject object, FormatState formatState,
                                                GroupNode node)
        throws FormatterException
    {
        FieldValueAccessor fva = null;
        // Leaf nodes get an accessor keyed by (-1, depth), and other nodes one keyed by (depth,
        // -1).
        if (node.isLeaf())
        {
            fva = layoutContext.getFieldAccessor(-1, node.getDepth());
        }
        else
        {
            fva = layoutContext.getFieldAccessor(node.getDepth(), -1);
        }

        SectionFormatter2 sectionFormatter = (SectionFormatter2)this.getSectionFormatter();

        EmbeddedFieldTextFormatter layoutResult = null;
        // A nested layout result is created only when the section formatter uses a fixed size and
        // isCellHandled reports false; in every other case the cell is built from the object's
        // field format.
        if (sectionFormatter.usesFixedSize())
        {
            if (!isCellHandled(object, fva, formatState.state, formatterFactory))
            {
                Assertions.check(!object.getFormatSettings().isNull());
                LayoutResult rslt = createLayoutResult();
                layoutResult = (EmbeddedFieldTextFormatter)formatterFactory.createNestedResult(object, fva, formatState, rslt);
            }
        }

        PaddedFormatObject cell = null;
        if (layoutResult == null)
        {
            cell = new PaddedFormatObject(sectionFormatter, object.getFieldFormat(), node, true);
        }
        else
        {
            cell = new PaddedFormatObject(sectionFormatter, layoutResult, node, true);
        }
        Assertions.check(cell != null);
        // The background colour comes from the group node's property for this data source.
        cell.setBackground(node.getProperty(getDataSource()).getColor());
        sectionFormatter.addObject(cell);
        return cell;
    }

    /**
     * As with rows, column borders are adjusted only after the base layout has built the columns.
     */
    protected void layoutColumns(ContainerFormatObject foParent) throws FormatterException
    {
        super.layoutColumns(foParent);

        adjustColumnBorders(foParent);
    }

    private void adjustColumnBorders(ContainerFormatObject foParent) throws FormatterException
    {
        // Zero values when there are no columns make the method return early; otherwise the first
        // column's group level and its spacing at index 0 apply to every column.
        int span = 0;
        int labeled = 0;
        if (foParent.getColumnCount() > 0)
        {
            GridDefinitionAdapter col1 =
                (GridDefinitionAdapter)foParent.getColumn(0);
            labeled = col1.getGroupLevel();
            span = col1.getSpacingAt(0);
        }
        if (labeled <= 0) return;

        Assertions.check(getDataSource() instanceof ChartDataSource);
        ChartDataSource dataSource = (ChartDataSource)getDataSource();
        int borderWidth = dataSource.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_BOTTOM_BORDER);
        int bhint = dataSource.getBorderWidth(CrossTabBorders.BorderPosition.COLUMN_LABELS_HORIZONTAL_LINES);

        // Column label cells are moved up from each column's origin by the span plus the bottom
        // border of the column labels.
        int outerDim = span + borderWidth;
        int colDepth = dataSource.getColumnGroupCount();
        int rowDepth = dataSource.getRowGroupCount();
        // collapse column groups (expandable) so that they line up nicely with new borders
        for (int currCol = foParent.getColumnCount(); currCol > 0; currCol--)
        {
            // Columns are visited from last to first; currCol is one-based.
            GridDefinitionAdapter col = (GridDefinitionAdapter)foParent.getColumn(currCol - 1);
            List cells = col.getItems();

            int labelPad = col.getLeadingSpacing() + col.getTrailingSpacing();
            // without a minimum size, fall back to the trailing spacing
            int minSize = col.getMinSize();
            if (minSize < 0)
            {
                minSize = col.getTrailingSpacing();
            }
            int spacing = col.getStartSpacing() + col.getEndSpacing();
            TwipPoint cellOrigin = col.getOrigin().offsetY(-1 * outerDim);
            col.getBounds().getWidth();

            int size = cells.size();

            for (int i = 0; i < size; i++)
            {
                PaddedFormatObject cell =
                    createCellObject((TextObject)cells.get(i), this.getFormatState(),
                                     getGroupNode(col));
                cell.setTopPadding(spacing);
                cell.setBottomPadding(spacing);

                cell.setLeftPadding(i == 0 ? labelPad : 0);
                // minSize pads the right of every cell but the last, which gets labelPad; for
                // example, three cells with labelPad 40 and minSize 60 get right padding 60, 60,
                // 40, and only the first cell gets left padding 40.
                cell.setRightPadding((i == size - 1) ? labelPad : minSize);

                // Every column label cell carries the top-edge flag; only the first also carries
                // the left-edge flag.
                cell.setFlag(PaddedFormatObject.EdgeKind.SUM_LABEL_TOP, true);
                if (i == 0)
                {
                    cell.setFlag(PaddedFormatObject.EdgeKind.SUM_LABEL_LEFT, true);
                }

                cell.setLocation(cellOrigin);

                // NB extents and anchors need to be set so that we can
                // track "above", "under", "before", and "after" relationships
                // robustly.
                cell.setAnchor(rowDepth == 0 ? 0 : rowDepth - 1, currCol + colDepth - 1);
                // Each label is one grid cell at row rowDepth - 1 (0 without row groups) and
                // column currCol + colDepth - 1; for example, colDepth 1 and currCol 3 give column
                // 3.
                cell.setExtent(rowDepth == 0 ? 0 : rowDepth - 1, currCol + colDepth - 1);

                // Cells of one column run rightward, advancing by each cell's width.
                cellOrigin = cellOrigin.offsetX(cell.getWidth());
            }
        }
        // Lines whose layout context is the last column move up by the span plus the width of the
        // column-label horizontal lines.
        int lineCount = foParent.getLineCount();
        for (int l = 0; l < lineCount; l++)
        {
            PaddedFormatObject line = foParent.getLine(l);
            if (line.getLayoutContext().isLastColumn())
            {
                line.setLocation(line.getLocation().offsetY(-1 * (span + bhint)));
            }
        }
    }

    /**
     * The parent must be a SectionFormatter2. Its children are placed before any border is
     * applied, and the base formatSection runs after both.
     */
    public void formatSection(ContainerFormatObject foParent) throws FormatterException
    {
        SectionFormatter2 xpnField = (SectionFormatter2)foParent;
        processChildren(xpnField);

        // fix up borders
        ChartDataSource ds = (ChartDataSource)getDataSource();
        // Border specs are applied only when the data source reports borders, and the top border
        // also needs a visible grid.
        if (ds.hasBorders())
        {
            if (foParent.isGridVisible())
            {
                applyNewPageStyle(xpnField);
            }
            applyUpdateStyle(xpnField);
            applyDetailStyle(xpnField);
            applyFooterStyle(xpnField);
        }

        super.formatSection(foParent);
    }

    private void processChildren(SectionFormatter2 xfrm)
    {
        // Each object held by the section formatter is placed in turn, in index order.
        int count = xfrm.getObjectCount();
        for (int i = 0; i < count; i++)
        {
            FormatObject chld = xfrm.getObject(i);
            placeChild(xfrm, chld);
        }
    }

    /**
     * Applies the section's top border, if it has one, with applyBorder at the column grand total
     * label position.
     */
    private void applyNewPageStyle(SectionFormatter2 xnField)
    {
        LineSpec spec = xnField.getTopBorder();
        if (spec != null)
        {
            applyBorder(xnField, spec, CrossTabBorders.BorderPosition.COLUMN_GRAND_TOTAL_LABEL);
        }
    }

    /**
     * Applies the section's left border, if any, with applyBorderLine at the row grand total cell
     * position.
     */
    private void applyUpdateStyle(SectionFormatter2 xfrm)
    {
        LineSpec spec = xfrm.getLeftBorder();
        if (spec != null)
        {
            applyBorderLine(xfrm, spec, CrossTabBorders.BorderPosition.ROW_GRAND_TOTAL_CELL);
        }
    }

    /**
     * Applies the section's right border, if any, with applyBorderLine at the row grand total
     * label position.
     */
    private void applyDetailStyle(SectionFormatter2 xfrm)
    {
        LineSpec spec = xfrm.getRightBorder();
        if (spec != null)
        {
            applyBorderLine(xfrm, spec, CrossTabBorders.BorderPosition.ROW_GRAND_TOTAL_LABEL);
        }
    }

    /**
     * Applies the section's bottom border, if any, with applyBorder at the column grand total cell
     * position.
     */
    private void applyFooterStyle(SectionFormatter2 xfrm)
    {
        LineSpec spec = xfrm.getBottomBorder();
        if (spec != null)
        {
            applyBorder(xfrm, spec, CrossTabBorders.BorderPosition.COLUMN_GRAND_TOTAL_CELL);
        }
    }

    /**
     * Returns true only when the data source allows breaks before rows and checkBreakBefore
     * accepts breakRow; a TotallerException is logged and rethrown wrapped in a
     * FormatterException.
     */
    protected boolean canBreakBefore(int breakRow) throws FormatterException
    {
        ChartDataSource cds = (ChartDataSource)getDataSource();
        if (cds.hasBreakBefore())
        {
            boolean breakable;
            try
            {
                breakable = checkBreakBefore(breakRow);
            }
            catch (TotallerException e)
            {
                // wrap TotallerExceptions with FormatterException
                ErrorLog.logException(e);
                throw new FormatterException(e);
            }
            if (!breakable)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns true only when the data source allows breaks after rows and checkBreakAfter accepts
     * breakRow; a TotallerException is logged and rethrown wrapped.
     */
    protected boolean canBreakAfter(int breakRow) throws FormatterException
    {
        ChartDataSource cds = (ChartDataSource)getDataSource();
        if (cds.hasBreakAfter())
        {
            boolean breakable;
            try
            {
                breakable = checkBreakAfter(breakRow);
            }
            catch (TotallerException e)
            {
                // wrap TotallerExceptions with FormatterException
                ErrorLog.logException(e);
                throw new FormatterException(e);
            }
            if (!breakable)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * A row follows a group break when the row before it is a group break and it lies inside the
     * row count; for example, with 5 rows, row 3 qualifies if row 2 is a break, but rows 0 and 5
     * never do.
     */
    protected boolean hasLeadingGroup(int iRow)
    {
        ChartDataSource dataSource = (ChartDataSource)getDataSource();
        if (iRow > 0 && dataSource.getRowInfo(iRow - 1).isGroupBreak()
            && iRow < dataSource.getRowCount())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * The same test for columns: true when the previous column is a group break and iCol is above
     * 0 and below the column count.
     */
    protected boolean hasTrailingGroup(int iCol)
    {
        ChartDataSource dataSource = (ChartDataSource)getDataSource();
        if (iCol > 0 && dataSource.getColumnInfo(iCol - 1).isGroupBreak()
            && iCol < dataSource.getColumnCount())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
