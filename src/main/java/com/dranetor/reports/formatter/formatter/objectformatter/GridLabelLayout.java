package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.dataengine.RecordPosition;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.FormatterResources;
import com.dranetor.reports.reportdefinition.CrossTabObject;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.GridRow;

/**
 * Layout and inlines labels in a grid.
 * @see ObjectFormatterBase
 **/
class GridLabelLayout extends ObjectFormatterBase
{
    private final CrossTabObject labelDef;
    private final RecordPosition dataRow;
    private final FieldValueAccessor sectionDef;
    private GridState gridState;

    // At first the row height is the vertical gap of the label, later it is the bottom of
    // the last row placed.
    private int rowHeight = 0;

    public GridLabelLayout(CrossTabObject labelDef, FormatState formatState, RecordPosition dataRow, FieldValueAccessor sectionDef, LayoutContext layoutCtx)
    {
        super(formatState, layoutCtx);
        this.labelDef = labelDef;
        this.dataRow = dataRow;
        this.sectionDef = sectionDef;
        // Starting at the vertical gap puts the first row below that gap.
        this.rowHeight = this.labelDef.getVerticalGap();
    }

    protected FormatBase getState()
    {
        return gridState;
    }

    protected void layoutGrid() throws FormatterException
    {
        // The grid state is created before the early exits, so getState returns it even when the
        // label is deferred with pageFull.
        this.gridState = (GridState) FormattedReportObject.create(formatState.currentState, formatState.nextState, labelDef, sectionDef, dataRow);

        // Exit early if we wouldn't have any room to draw the row
        if (getAvailableHeight() < labelDef.getVerticalGap() && !formatState.isPartialLayoutAllowed())
        {
            // At the top of the page a new page would give no more room, so the label can never
            // fit and formatting fails.
            if (formatState.isAtTopOfPage())
            {
                throw new FormatterException(FormatterResources.getFactory(), "GridLabelTooLarge");
            }

            this.pageFull = true;
            return;
        }

        // If there is room for the gap but not for the minimum height, the whole label moves to
        // the next page instead of being split.
        if (getAvailableHeight() < labelDef.getMinimumHeight() && canMoveToNextPage())
        {
            this.pageFull = true;
            return;
        }

        super.layoutGrid();
    }

    void layoutCells() throws FormatterException
    {
        StateCollection currentStates = (StateCollection) this.formatState.currentState;

        StateCollection nextPageStates = (StateCollection) this.formatState.nextState;

        // When continuing, rows before the first one with a current state were finished on an
        // earlier page and are skipped. Without a current state every row is laid out.
        int start = 0;
        // skip the rows that have no current state
        if (currentStates != null)
        {
            int maxRow = labelDef.getRowCount();
            for (; (start < maxRow) && (currentStates.getState(labelDef.getRow(start)) == null); start++)
            {
                // do nothing in loop
            }
        }

        int maxRow = labelDef.getRowCount();
        for (int r = start; (r < maxRow) && !this.pageFull; r++)
        {
            GridRow row = labelDef.getRow(r);

            ChildFormat cellNextState = nextPageStates == null ? null : nextPageStates.getState(row);
            ChildFormat cellCurrentState = currentStates == null ? null : currentStates.getState(row);
            TwipPoint offset = computeOffset(cellCurrentState);
            if (canPlaceCell(cellNextState, offset))
            {
                TwipSize cellSize =
                    new TwipSize(
                        formatState.getAvailableWidth() - offset.x,
                        getAvailableHeight() - offset.y);

                // Only the first row laid out on a page that starts at the top is kept together.
                boolean keepTogether =
                    this.formatState.isAtTopOfPage()
                        && (r == start);
                FormatState cellState = layoutContext.createSpacedObjectLayout(
                    this.formatState.paginationStrategy,
                    cellSize,
                    formatState.bottom,
                    formatState.minPlacement,
                    formatState.minHeight,
                    cellCurrentState,
                    cellNextState,
                    keepTogether,
                    this.formatState.splitable,
                    formatState.spacing,
                    this.formatState.data,
                    this.formatState.einmalig);

                LayoutResult cellLayoutResult = new LayoutResult();

                // Layout the cell object
                SectionObjectFormatter cellFormat = new SectionObjectFormatter(row, layoutContext,
                                                                                        cellState,
                                                                                        labelDef.getVerticalGap(), labelDef.getHorizontalGap());
                FormatObject cellObj = cellFormat.format(cellLayoutResult);

                if (cellLayoutResult.noRoom)
                {
                    // Nothing is placed yet: at the top of the page this throws, otherwise the
                    // whole label moves to the next page.
                    if (gridState.getObjectCount() == 0)
                    {
                        if (formatState.isAtTopOfPage())
                        {
                            throw new FormatterException(FormatterResources.getFactory(), "GridLabelTooLarge");
                        }

                        this.pageFull = true;
                        return;
                    }

                    // the remaining rows are laid out again on the next page
                    continueOnNextPage(row, new StateCollection(0, null, null));
                    return;
                }

                if (cellObj != null)
                {
                    // Place the cell on the grid
                    gridState.addObject(cellObj);

                    gridState.setObjectOffset(cellObj, offset);

                    int cellHeight = gridState.getObjectBounds(cellObj).getHeight();

                    // rowHeight becomes this row's bottom, and computeOffset uses it as the y offset
                    // of the next row.
                    rowHeight = offset.y + cellHeight;
                }

                if (cellLayoutResult.rowState != null)
                    setRowState(row, cellLayoutResult.rowState);

                // Once a row is split, no later rows are laid out on this page.
                if (cellLayoutResult.nextPageState != null)
                {
                    // this row could only be added partially,
                    // the next page continues there.
                    continueOnNextPage(row, cellLayoutResult.nextPageState);
                    return;
                }
            }
        }
    }

    private TwipPoint computeOffset(ChildFormat cellCurrentState) throws FormatterException
    {
        // a row continued from a previous page starts at the top
        if (cellCurrentState != null)
            rowHeight = 0;

        return new TwipPoint(0, rowHeight);
    }

    private boolean canPlaceCell(ChildFormat cellNextState, TwipPoint cellOffset)
    {
        // The cell would start below the available area
        if (cellOffset.y > getAvailableHeight())
            return false;

        if (!fitsCell(cellNextState, cellOffset))
            return false;

        return true;
    }

    private boolean fitsCell(ChildFormat cellCurrentState, TwipPoint cellOffset)
    {

        // The cell will be placed outside the allowed area
        if (cellCurrentState != null && cellCurrentState.getHeight() >= labelDef.getHeight())
            return false;

        return true;
    }

    void fillRemaining()
        throws FormatterException
    {
        // Calculate maxHeight
        int startTop = (formatState.nextState == null
                        ? 0 : formatState.nextState.getHeight());
        // Height already used by the continuing state is subtracted. For example, label height
        // 1440 and a next state height of 400 leave 1040.
        int maxHeight = labelDef.getHeight() - startTop;
        if (maxHeight > getAvailableHeight())
            maxHeight = getAvailableHeight();

        ObjectFormatterBase.expandArea(gridState.getSize(), maxHeight, gridState.getHeight());

        // Save new size of grid area
        gridState.setAreaSize(gridState.getAreaSize().copy());
    }

    void saveOverflow()
        throws FormatterException
    {
        int getAvailableHeight = getAvailableHeight();

        Assertions.check(gridState.getHeight() <= getAvailableHeight);

        // Overflow is saved only when there are next states. The area height is clamped to the
        // available height before it is stored.
        if (this.nextStates != null)
        {
            int gridAreaHeight = gridState.getHeight();
            if (gridAreaHeight > getAvailableHeight)
                gridAreaHeight = getAvailableHeight;

            // Save any data not inlined to the next page
            this.overflowState = new StateCollection(
                gridAreaHeight,
                this.formatState.currentState,
                this.nextStates);

            gridState.setFormattedHeight(gridAreaHeight);
        }
    }

    void finishLayout() throws FormatterException
    {
        // fill the remaining area of the label
        fillTo(labelDef.getHeight());
    }

    int getAvailableHeight()
        {
        int origHeight = super.getAvailableHeight();

        // Inside a container section the border and padding are not reserved.
        if (this.formatState.nextState instanceof ContainerSection)
            return origHeight;

        // Calculate how much to reserve for the border and padding
        int vertReserved = LabelMetrics.getBorderInfo(this.layoutContext, labelDef).getVerticalReserve();

        // Reserve the height required for the border
        origHeight -= vertReserved;
        // For example, 500 available with a reserve of 60 gives 440; a reserve of 600 is floored
        // to 0.
        if (origHeight < 0)
            origHeight = 0;

        return origHeight;
    }
}
