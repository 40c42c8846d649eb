/*
 * Places a subreport object inside a report section and splits it across pages when it does not
 * fit. The static create method derives width and height limits from the incoming FormatState,
 * builds a layout state through the layout context, and decides whether paging restarts. The
 * private constructor then wraps that state in a PagingHandler. formatContent resolves the next
 * page's area object, builds a SubreportLayout, fits it to the page, and records a VerticalState
 * when the subreport continues on a later page. isVerticalStateBreak, also used by needsNewPage,
 * detects that the parent has moved past this subreport's page.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.dataengine.PageRange;
import com.dranetor.reports.dataengine.RecordPosition;
import com.dranetor.reports.dataengine.RecordRange;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.PaginationStrategy;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.Formula2;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.ReportObjectProperties;
import com.dranetor.reports.reportdefinition.SubreportObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Lays out subreport objects and turns them into a paged structure.
 */
class SubreportFormatter extends FormatterBase
{
    /**
     * Used only to report a failed expand formula, after which the property setting applies.
     */
    private static final Logger logger = Logger.getLogger("com.dranetor.reports.formatter.formatter.objectFormatter");
    // The subreport being formatted.
    private final SubreportObject reportObject;
    /**
     * Evaluates the expand formula and is passed on to the layout and to label measurement.
     */
    private final FieldValueAccessor formulaEvaluator;

    // The object that does the actual laying out of the subreport.
    private SubreportLayout subreportLayout = null;

    /**
     * The page range given to create, handed unchanged to each SubreportLayout.
     */
    private final PageRange pageRange;

    private final LayoutContext parentFormatter;
    /**
     * Null exactly when parentFormatter is null, because the constructor builds it only when a
     * parent formatter is given.
     */
    private final PagingHandler pagingHandler;

    public static SubreportFormatter create(
            final FieldValueAccessor fieldValueAccessor,
            final ObjectFormatterFactory layoutContext,
            final FormatState formatState,
            final SubreportObject subreport,
            final com.dranetor.reports.dataengine.PageRange subreportPageRange)
            throws FormatterException
    {
        // The incoming section state is treated as a VerticalState; when it is null there is no
        // continuation and the parent is null.
        final VerticalState verticalState = (VerticalState) formatState.section;
        final ChildFormat parent =
                verticalState == null ? null : verticalState.getContainer();
        final ChildFormat container = getContainer(formatState);

        // getMaxHeight works on the subreport's width, so the TwipSize pairs that clipped width
        // with the object height.
        final int maxHeight = getMaxHeight(formatState, subreport);
        final int objectHeight =
                getObjectHeight(formatState, subreport, fieldValueAccessor);
        final TwipSize size = new TwipSize(maxHeight, objectHeight);

        final PaginationStrategy strategy =
                formatState.getPaginationStrategy(subreport);
        // Spacing is always off for subreport layouts built here.
        final boolean isSpaced = false;
        boolean concatenatedReport = false;
        // Page 1 unless a vertical state continues earlier output, in which case it is that
        // state's page plus one.
        int pageNumber = 1;

        // Continue from an existing vertical state.
        if (formatState.section != null)
        {
            // Grab the vertical object and its position.
            Assertions.check(
                    !layoutContext.isIgnoringPaging(),
                    "To have a vertical state, the object formatter should not be ignoring paging.");
            final VerticalState verticalState1 = (VerticalState) formatState.section;
            final RecordRange recordRange = verticalState1.getRecordRange();
            // A vertical state without a record range counts as a concatenated report, which later
            // turns on the paging reset.
            if (recordRange == null)
            {
                concatenatedReport = true;
            }
            else
            {
                final PageRange pageRange =
                        new PageRange(recordRange.getStartRecord(), verticalState1.getPageNumber());
                // Checked below against the layout context's current page.
                pageNumber = verticalState1.getPageNumber() + 1;

                if (layoutContext != null)
                {
                    // Configure the layout context.
                    layoutContext.setLayoutOffset(recordRange, verticalState1.getPageNumber());

                    layoutContext.shouldBreakAt(pageRange);
                    // A continued subreport resets paging on any pass after the first.
                    concatenatedReport = !layoutContext.isFirstPass();

                    if (!layoutContext.isFinished())
                    {
                        final PageRange current = layoutContext.getCurrentPageRange();

                        Assertions.check(current.getStartPosition()
                                .equals(recordRange.getFirstPosition()));
                        Assertions.check(current.getPageNumber() == pageNumber);
                    }
                }
            }
        }
        else if (layoutContext != null)
        {
            // Reset paging when the layout context has no more pages.
            concatenatedReport = !layoutContext.hasMorePages();
        }

        // The layout state collects the size, available width, page number, start y, parent and
        // container sections, and the subreport's width.
        FormatState layoutState =
                layoutContext.createSpacedObjectLayout(
                        strategy,
                        size,
                        formatState.availableWidth,
                        pageNumber,
                        formatState.startY,
                        parent,
                        container,
                        formatState.isStandalone(),
                        isSpaced,
                        subreport.getWidth(),
                        new ArrayList(),
                        formatState.isFixed);

        final SubreportFormatter subreportFormatter =
                new SubreportFormatter(fieldValueAccessor, layoutContext, formatState, layoutState, subreport, subreportPageRange);

        // The paging reset is set on the handler built by the constructor from this layout state.
        if (concatenatedReport)
        {
            subreportFormatter.pagingHandler.setPagingReset(true);
        }

        return subreportFormatter;
    }

    private static int getMaxHeight(final FormatState formatState,
            final SubreportObject subreport)
    {
        // The limit starts from the subreport's width, not its height.
        int width = subreport.getWidth();

        // Top of the page means we can use the whole object.
        if (formatState.startsNewPage)
            return width;

        // Example: width 8000 inside a container of height 1000 gives 7000, and with only 6000
        // available the result is 6000. At the top of a new page neither reduction applies.
        final ChildFormat container = formatState.container;
        // Account for container if present.
        if (isContainer(container))
            width -= container.getHeight();

        // Cannot use more than available width.
        final int availableWidth = formatState.getAvailableWidth();
        if (width > availableWidth)
            width = availableWidth;

        return width;
    }

    private static int getObjectHeight(final FormatState formatState,
            final SubreportObject subreport,
            final FieldValueAccessor fieldValueAccessor)
    {
        ChildFormat container = formatState.container;
        // Inside a container section, the container's height decides the result before any other
        // rule.
        if (isContainer(container))
            return ((ContainerSection) container).getContainerHeight();

        final int maxHeight = formatState.getMaxHeight();

        SubreportObject reportObject = subreport;
        // A non-expanding subreport uses its fixed height if it is below the limit; otherwise, or
        // when expanding, the result is the limit less the label's measured height.
        if (!isExpanded(reportObject, fieldValueAccessor))
        {
            int fixedHeight = getFixedHeight(formatState, reportObject);
            if (fixedHeight < maxHeight)
                return fixedHeight;
        }

        // Example: limit 5000 with a 400-twip label gives 4600, and limit 300 would go negative,
        // so it is clamped to 0.
        int i = maxHeight - LabelMetrics.measure(fieldValueAccessor, reportObject).getHeight();
        if (i < 0)
            i = 0;

        return i;
    }

    private static int getFixedHeight(FormatState formatState, SubreportObject subreport)
    {
        final int height = subreport.getHeight();
        final ChildFormat section = formatState.section;
        // When continuing from a section state, that section's height is subtracted; 3000 minus
        // 1200 gives 1800.
        return section == null ? height : height - section.getHeight();
    }

    private static boolean isExpanded(SubreportObject subreport, FieldValueAccessor fieldValueAccessor)
    {
        ReportObjectProperties properties = subreport.getProperties();
        Formula2 formula = properties.getExpandFormula();
        // A non-empty expand formula decides the result. If evaluating it throws, the error is
        // logged and the property flag is used instead.
        if (!DataField.isEmptyFormula(formula))
        {
            try
            {
                return fieldValueAccessor.hasValue(formula);
            }
            catch (ReportDefinitionException exception)
            {
                logger
                        .error(
                                "Failed to evaluate the expand formula for a subreport.  Falling back to default property setting.",
                                exception);
            }
        }
        return properties.isExpandEnabled();
    }

    private static ChildFormat getContainer(final FormatState formatState)
    {
        ChildFormat container = formatState.container;
        // Anything other than a ContainerSection, null included, yields null.
        if (!isContainer(container))
            container = null;

        return container;
    }

    private static boolean isContainer(ChildFormat parent)
    {
        return parent instanceof ContainerSection;
    }

    private SubreportFormatter(FieldValueAccessor formulaEvaluator, LayoutContext parentFormatter,
            FormatState formatState, FormatState layoutState,
            SubreportObject reportObject, PageRange pageRange)
    {
        super(formatState);
        this.formulaEvaluator = formulaEvaluator;
        this.reportObject = reportObject;
        this.pageRange = pageRange;
        this.parentFormatter = parentFormatter;
        if (parentFormatter == null)
        {
            this.pagingHandler = null;
            return;
        }

        // The handler wraps the layout state built in create.
        this.pagingHandler = new PagingHandler(parentFormatter, layoutState, 0);
    }

    private static int getContentWidth(ReportDefinition reportDefinition)
    {
        TwipSize size = reportDefinition.getPageSize();
        PageMargins margins = reportDefinition.getPageMargins();
        // Printable width is the page width less the left and right margins; 12240 - (1440 + 1440)
        // gives 9360.
        return size.cx - (margins.getLeft() + margins.getRight());
    }

    protected void formatContent() throws FormatterException
    {

        // Object to lay out once resolved.
        AreaFormatObject areaObject = null;

        // If there is a paging handler then get the next state.
        if (pagingHandler != null)
        {
            LayoutResult layoutResult = new LayoutResult();
            // The resolved state is cast to AreaFormatObject, and the handler is reset right after
            // it is resolved.
            areaObject = (AreaFormatObject) pagingHandler.resolveState(layoutResult);

            pagingHandler.reset();
        }

        ChildFormat container = getContainer(formatState);
        // A new SubreportLayout is built on every call, so getSubreportFormatter returns the
        // latest one.
        subreportLayout =
                new SubreportLayout(formatState.section, container, reportObject, formulaEvaluator,
                        areaObject, pageRange);

        // Laying out and fitting to the page happen before the expand and height checks below,
        // which read the laid-out layout.
        boolean adjusted = adjustForPageSize(areaObject);

        boolean expanded = subreportLayout.getObjectProperties().isExpandEnabled();

        // The limit is the handler's max height when paging and otherwise the object height from
        // the format state.
        int limit =
                pagingHandler != null ? pagingHandler.formatState.getMaxHeight()
                        : getObjectHeight(formatState, reportObject, formulaEvaluator);

        // A split happens when an expanding subreport meets a page break, or when a non-expanding
        // one's fixed height exceeds the limit; && binds before ||.
        if (expanded && pagingHandler != null && pagingHandler.isPageBreak()
                || !expanded && getFixedHeight(formatState, reportObject) > limit)
        {

            // By default, we aren't paginating a record.
            int pageNumber = pagingHandler.formatState.pageNumber;
            RecordRange recordRange = null;

            // On a page break, continue from the last position.
            if (pagingHandler != null && pagingHandler.isPageBreak())
            {
                // With nothing left, or no start position, the subreport is complete, so done is
                // set and no vertical state is recorded.
                if (isDone() || pagingHandler.getPageStart() == null)
                {
                    done = true;
                    return;
                }

                if (pagingHandler.getPageEnd() == null)
                {
                    Assertions.check(false,
                            "Postion after page break in subreport formatter is null.");
                    return;
                }

                final RecordPosition start = pagingHandler.getPageStart().getStartPosition();
                final RecordPosition end = pagingHandler.getPageEnd().getStartPosition();

                // Pagination was done within a record.
                recordRange = new RecordRange(start, end);
                pageNumber = pagingHandler.getPageStart().getPageNumber();

            }
            else
            {
                // Not expanding: resize the object to the limit.
                subreportLayout.setHeight(limit);
            }

            int height = subreportLayout.getImage().getHeight();

            // Create the vertical state.
            verticalState =
                    new VerticalState(height, formatState.section, pageNumber, recordRange,
                            (StateCollection) pagingHandler.stateCollection);
        }
        else if (isVerticalStateBreak())
        {
            if (isDone())
            {
                done = true;
                return;
            }

            // The range runs from the area object's end point to the start of the parent's current
            // page.
            final RecordPosition start = areaObject.getEndPoint(false, false).getStartPosition();
            final RecordPosition end = parentFormatter.getCurrentPageRange().getStartPosition();
            final RecordRange recordRange = new RecordRange(start, end);
            final int height = subreportLayout.getImage().getHeight();
            final int pageNumber = pagingHandler.formatState.pageNumber;

            // Create a vertical state with the record range and the state collection.
            verticalState =
                    new VerticalState(height, formatState.section, pageNumber, recordRange,
                            (StateCollection) pagingHandler.stateCollection);
        }

        // adjusted can only be true when areaObject is non-null. The handler's states are copied
        // into a new ContainerSection, which becomes the section state and is handed back to the
        // area object.
        if (pagingHandler != null && adjusted)
        {
            StateCollection stateCollection = (StateCollection) pagingHandler.state;

            // Create a container section from the collection.
            Map map = new HashMap();
            // Without a state collection the map stays empty.
            if (stateCollection != null)
                map.putAll(stateCollection.getStates());
            sectionState =
                    new ContainerSection(subreportLayout.getContentHeight(), container, map,
                            subreportLayout.getPosition(), null);

            ((ContainerSection) sectionState).allSectionsDone(areaObject.getStates(true));

            // Make sure the area object has the state.
            areaObject.setStateCollection((StateCollection) sectionState);
        }

        if (areaObject != null)
        {
            // Number of page widths the content spans, rounded up.
            final int contentWidth =
                    getContentWidth(reportObject.getSubreportDefinition());
            final int pages;
            int pageOffset = 0;

            // On a new page the count uses the area's content height. Otherwise it uses the
            // subreport's width, and any container's height becomes the page offset.
            if (formatState.startsNewPage)
            {
                int contentHeight = areaObject.getContentHeight();
                pages = (contentHeight + contentWidth - 1) / contentWidth;
            }
            else
            {
                int width = reportObject.getWidth();
                pages = (width + contentWidth - 1) / contentWidth;
                if (formatState.container != null)
                    pageOffset = formatState.container.getHeight();
            }

            // The first argument is true only when the content fits within one page width.
            areaObject.configure(pages <= 1, contentWidth, pageOffset);
            // The layout is finished only when the handler's state does not start a new page.
            if (!pagingHandler.formatState.startsNewPage)
            {
                areaObject.finishLayout();
            }
        }
    }

    protected FormatBase getSubreportFormatter()
    {
        return subreportLayout;
    }

    /**
     * True when the base requires a new page or a vertical break is pending.
     */
    protected boolean needsNewPage()
    {
        if (super.needsNewPage())
            return true;

        return isVerticalStateBreak();
    }

    /**
     * Only expandable subreports with a paging handler can break. subreportLayout is read here, so
     * with a handler present formatContent must run before this is called.
     */
    protected boolean isVerticalStateBreak()
    {
        // Only expandable subreports are checked here.
        if (pagingHandler != null && subreportLayout.getObjectProperties().isExpandEnabled())
        {
            // Page level breaking is simple to check.
            if (parentFormatter.getCurrentPageRange().getPageNumber() > pagingHandler.formatState.pageNumber)
            {
                // The parent has moved to a later page than the one this subreport's layout state
                // was built for.
                return true;
            }
            else if (pagingHandler.formatState.container instanceof ContainerSection)
            {
                // Within a container, compare against the container's last position.
                final ContainerSection c = (ContainerSection) pagingHandler.formatState.container;
                // A container with no recorded last position reports no break.
                if (c.getLastPosition() != null)
                    return parentFormatter.getCurrentPageRange().compareTo(c.getLastPosition()) > 0;
            }
        }

        return false;
    }

    /**
     * Lays out the subreport and adjusts its height to the available page space.
     * 
     * @param areaObject
     *            The next page result.
     * @return true if the height was limited to the available space
     * @throws FormatterException
     */
    private boolean adjustForPageSize(final AreaFormatObject areaObject)
            throws FormatterException
    {
        // Layout always runs, and without an area object the method returns false straight after
        // it.
        subreportLayout.layout(formulaEvaluator, formatState.availableWidth,
                formatState.pageOffset, formatState.isHeightFixed());

        if (areaObject != null)
        {
            int height = areaObject.getImage().getHeight();
            int position = subreportLayout.getPosition();
            int maxAvailableWidth = pagingHandler.formatState.getMaxHeight();

            // The height snaps to the area image height when the position is less than that height
            // or greater than the handler's max height.
            if (position < height || position > maxAvailableWidth)
                subreportLayout.setHeight(height);

            if (!formatState.startsNewPage)
            {
                // (1) Space available to the next object.
                int i1 = pagingHandler.formatState.getAvailableWidth();

                // (2) Height of the next object.
                int i2 = subreportLayout.getContentHeight();

                // Example: 4000 available with content of 5000 limits the layout to 4000 and
                // returns true. Zero or negative space leaves the layout unlimited.
                if (i2 > i1 && i1 > 0)
                {
                    subreportLayout.limitHeight(i1);
                    return true;
                }
            }
        }
        return false;
    }
}
