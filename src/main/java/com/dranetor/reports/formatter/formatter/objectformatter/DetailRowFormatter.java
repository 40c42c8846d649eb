/*
 * Formats detail rows and sends the rows that belong in a multi-column layout to a nested grid
 * formatter, while other rows take the ordinary section path. formatSection decides this for each
 * data position through shouldTrackRows. For grid rows, createSectionFormat builds a fresh
 * FormatState and picks an across-then-down or a down-then-across formatter by the column
 * direction. The constructor creates one PageRowTracker, and the same instance is passed to every
 * grid formatter.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.dataengine.DataPosition;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.reportdefinition.GridDirection;
import com.dranetor.reports.reportdefinition.MultiColumnInfo;

public class DetailRowFormatter extends SectionFormatter
{
    public DetailRowFormatter (final LayoutContext layoutContext, final FormatState formatState, final int suppressionOverride)
    {
        // The tracker is null when the pagination strategy is disabled, and grid formatters
        // receive that null as is.
        super(layoutContext, formatState, suppressionOverride, formatState.paginationStrategy.isEnabled() ? new PageRowTracker(formatState.paginationStrategy) : null);
    }

    private boolean shouldTrackRows (final DataPosition position)
    {
        final MultiColumnInfo columnInfo = this.getSectionDefinition().getMultiColumnInfo();
        // True only when the section formats with multiple columns, the detail width is positive,
        // and the position is a detail row; a group section also qualifies when groups are laid
        // out in columns.
        return this.getSectionDefinition().getSectionFormat().isFormatWithMultipleColumns() && columnInfo.getDetailWidth() > 0 && (columnInfo.isFormatGroupsWithMultipleColumns() ? (position.isDetail() || position.isGroupSection()) : position.isDetail());
    }

    @Override
    protected FormatObject formatSection (final DataPosition position, final LayoutResult layoutResult) throws FormatterException
    {
        super.sectionFormatted = false;
        this.updateDataPosition(position);
        if (this.shouldTrackRows(position))
        {
            return this.createSectionFormat(position, layoutResult);
        }
        return super.formatSection(position, layoutResult);
    }

    private FormatObject createSectionFormat (final DataPosition position, final LayoutResult layoutResult) throws FormatterException
    {
        final boolean noPreviousObject = this.pageLayout.getLastObject(false) == null;
        // With nothing on the page yet, the default child format is used and the grid can count as
        // being at the top; otherwise the grid continues from the previous child format.
        final ChildFormat childFormat = noPreviousObject ? super.formatState.defaultChildFormat : super.previousChildFormat;
        final boolean atTop = super.formatState.isAtTop() && noPreviousObject;
        final ContainerSection section = this.createContainerSection(position);
        final boolean continued = false;
        final MultiColumnInfo columnInfo = this.getSectionDefinition().getMultiColumnInfo();
        final FormatState state = FormatState.Factory.create(super.formatState.paginationStrategy, this.getContentWidth(section), super.formatState.pageInfo, super.formatState.layoutArea, super.formatState.sectionInfo, childFormat, section, atTop, continued, super.formatState.reportContext, super.formatState.printState, super.formatState.reservedHeight);
        Object formatter;
        if (columnInfo.getDirection() == GridDirection.ACROSS_THEN_DOWN)
        {
            formatter = new DetailSectionFormatter(super.layoutContext, state, columnInfo, super.pageRowTracker);
        }
        else
        {
            formatter = new DownThenAcrossFormatter(super.layoutContext, state, columnInfo, super.pageRowTracker);
        }
        return this.formatChild((FlowFormatter)formatter, layoutResult);
    }
}
