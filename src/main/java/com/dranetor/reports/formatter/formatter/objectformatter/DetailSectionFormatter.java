/*
 * Lays out one multi-column section as a grid of detail cells. The constructor rejects a fixed
 * detail height that cannot fit the available height. formatSection wraps the section in a grid
 * container whose kind depends on whether groups also flow in columns. acceptsPosition filters
 * which data positions may enter the grid, and accumulateHeight measures how tall each grid row
 * is.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.dataengine.DataPosition;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.FormatterResources;
import com.dranetor.reports.reportdefinition.MultiColumnInfo;

class DetailSectionFormatter extends SectionFormatter
{
    private final MultiColumnInfo columnInfo;

    public DetailSectionFormatter (final LayoutContext layoutContext, final FormatState formatState, final MultiColumnInfo columnInfo, final PageRowTracker pageRowTracker) throws FormatterException
    {
        super(layoutContext, formatState, columnInfo.getVerticalGap(), pageRowTracker);
        this.columnInfo = columnInfo;
        // A detail height of zero or less means no fixed height, so the check is skipped; for
        // example, a height of 2000 against 1500 available throws detailHeightTooLarge.
        if (this.hasDetailHeight() && this.columnInfo.getDetailHeight() > formatState.getAvailableHeight())
        {
            throw new FormatterException(FormatterResources.getFactory(), "detailHeightTooLarge");
        }
    }

    private boolean hasDetailHeight ()
    {
        return this.columnInfo.getDetailHeight() > 0;
    }

    @Override
    protected FormatObject formatSection (final DataPosition position, final LayoutResult layoutResult) throws FormatterException
    {
        super.sectionFormatted = false;
        this.updateDataPosition(position);
        final boolean noPreviousObject = this.pageLayout.getLastObject(false) == null;
        // Once something has been laid out on the page, the child format is null rather than the
        // previous child format.
        final ChildFormat childFormat = noPreviousObject ? super.formatState.defaultChildFormat : null;
        final boolean atTop = super.formatState.isAtTop() && noPreviousObject;
        final ContainerSection section = this.createContainerSection(position);
        final FormatState state = FormatState.Factory.create(super.formatState.paginationStrategy, this.getContentWidth(section), super.formatState.pageInfo, super.formatState.layoutArea, super.formatState.sectionInfo, childFormat, section, atTop, super.formatState.continued, super.formatState.reportContext, super.formatState.printState, super.formatState.reservedHeight);
        // When groups flow in columns, the grouped container shares the page row tracker;
        // otherwise the cells are limited to the fixed detail height and no tracker is passed.
        final Object container = this.columnInfo.isFormatGroupsWithMultipleColumns() ? new GroupedGridContainer(super.layoutContext, state, this.columnInfo.getDetailWidth(), this.columnInfo.getHorizontalGap(), super.pageRowTracker) : new HeightLimitedGridContainer(super.layoutContext, state, this.columnInfo.getDetailWidth(), this.columnInfo.getHorizontalGap(), this.columnInfo.getDetailHeight());
        return this.formatChild((GridContainer)container, layoutResult);
    }

    @Override
    protected boolean acceptsPosition (final DataPosition position) throws FormatterException
    {
        if (!super.acceptsPosition(position))
        {
            return false;
        }
        // With groups in columns, every position except the start and end of data is accepted;
        // otherwise only detail positions are.
        if (this.columnInfo.isFormatGroupsWithMultipleColumns())
        {
            if (position.isStartOfData() || position.isEndOfData())
            {
                Assertions.check(!position.getSectionCode().getIsHeader(), "Failed Assert: !dataPosition.getSectionCode().getIsHeader ()");
                return false;
            }
        }
        else if (!position.isDetail())
        {
            return false;
        }
        return true;
    }

    @Override
    protected int accumulateHeight (final int offset, final FormatObject formatObject, final int index)
    {
        int maxHeight = 0;
        // The height of one grid row is the tallest of its cells, added to the running offset.
        final DataPosition position = this.getDataPositionAt(index, super.sectionObjects.getChildCount());
        final CompositeFormatObject composite = (CompositeFormatObject)formatObject;
        if (position != null)
        {
            for (int childCount = composite.getChildCount(), i = 0; i < childCount; ++i)
            {
                final FormatObject child = composite.getChild(i);
                if (!(child instanceof FormattedAreaObject))
                {
                    Assertions.check(false);
                    break;
                }
                final FormattedAreaObject formattedAreaObject = (FormattedAreaObject)child;
                int height = 0;
                final DataPosition childPosition = formattedAreaObject.getDataPosition(true);
                Assertions.check(childPosition.isDetail() || childPosition.isGroupSection());
                final ReportSettings settings = ((SectionObject)formattedAreaObject.getChild(0)).getReportSettings();
                // A cell in the same group as the row's position contributes its index value
                // instead of its full height; cells without settings, or in another group, use
                // their height.
                if (settings != null && isSameGroup(childPosition, position, settings))
                {
                    height = formattedAreaObject.getIndex();
                }
                else
                {
                    height = formattedAreaObject.getHeight();
                }
                maxHeight = Math.max(height, maxHeight);
            }
        }
        else
        {
            maxHeight = formatObject.getHeight();
        }
        // For example, an offset of 1000 with cells measuring 300 and 500 returns 1500; without a
        // data position, the whole object's height is used.
        return offset + maxHeight;
    }
}
