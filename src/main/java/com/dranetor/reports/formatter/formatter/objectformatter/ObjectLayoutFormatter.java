package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.dataengine.RowSource;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.reportdefinition.CrossTabObject;
import com.dranetor.reports.reportdefinition.CrossTabSection;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.TotallerModel;
import com.dranetor.reports.totaller.Totaller;

import java.util.Map;

/**
 * Formats the layout of a section holding a cross-tab: the cross-tab body
 * first, then the section's own grid content.
 */
class ObjectLayoutFormatter extends SectionFormatter
{
    /** The section being laid out. */
    private final CrossTabSection section;
    /** The source of data rows */
    private final RowSource dataSource;
    /** Field value accessor passed on to the child formatters. */
    private final FieldValueAccessor context;
    /** Totaller object associated with this object. */
    private final Totaller totaller;
    /** Container collecting the formatted content. */
    private FormattedOlapGridContainer rowBuilder = null;
    /** Largest height of the formatted cross-tab body. */
    private int maxHeight;
    /** Set to <code>true</code> if the cross-tab heads are placed on the left. */
    private final boolean isGridLayout;
    /** State collection taken from the format state, if it has one. */
    private final StateCollection lineRenderer;
    /** Container section taken from the format state, if it has one. */
    private final ContainerSection borderFormat;

    /**
     * Creates a formatter for the layout of an object.
     * @param section the section meant to be formatted.
     * @param context context-lookup object. Used to calculate the values of the
     * subfields associated with the object.
     * @param dataSource the source of data rows.
     * @param state the formatting state available to this object.
     * @param layoutContext settings available to the layout engine.
     * @param model totaller model used when formatting the grid content.
     */
    public ObjectLayoutFormatter(final CrossTabSection section,
            final FieldValueAccessor context,
            final RowSource dataSource,
            final FormatState state,
            final LayoutContext layoutContext,
            final TotallerModel model)
    {
        super(state, layoutContext);
        this.section = section;
        this.dataSource = dataSource;
        this.context = context;
        // The model must be a Totaller; any other TotallerModel fails here with a
        // ClassCastException.
        this.totaller = (Totaller) model;
        // Fixed for the life of the formatter. Every branch below that depends on head placement
        // reads this flag.
        isGridLayout = this.section.getCrossTab().getHeadPlacement() ==
                CrossTabObject.HeadPlacement.onLeft;
        // A collection of any other type, or a null one, leaves lineRenderer null, so no body
        // states are looked up.
        lineRenderer = (this.state.collection instanceof StateCollection ?
                (StateCollection) this.state.collection : null);
        // A containerSection of any other type, or a null one, leaves borderFormat null. No border
        // states or width offset are then used.
        borderFormat =
                (this.state.containerSection instanceof ContainerSection ?
                (ContainerSection) this.state.containerSection : null);
    }

    /**
     * Returns the container holding the formatted content.
     * @return the container built by this formatter.
     */
    protected FormatBase getFormatBase()
    {
        // Null until createFormatBase has run.
        return rowBuilder;
    }

    /**
     * Creates the container for the formatted content, then lets the
     * superclass initialize.
     */
    protected void createFormatBase() throws FormatterException
    {
        // Built before the superclass step, so getFormatBase already returns the container while
        // that step runs.
        rowBuilder = new FormattedOlapGridContainer(lineRenderer, borderFormat);
        super.createFormatBase();
    }

    /**
     * Lays out the section: the cross-tab body first, then the section's own
     * grid content, unless formatting the body was deferred.
     */
    void formatSection() throws FormatterException
    {
        // The body must come first. Without a border state, layoutObject places the grid content
        // below the body at maxHeight, and formatBody sets that value.
        formatBody(); // Layout the body of the object

        // Set by formatBody when the body layout was deferred. The grid content is then not laid
        // out at all.
        if (deferred)
        {
            // Abort processing
            return;
        }

        layoutObject();
    }

    /**
     * Commits all data from the layout process into the content for this
     * object.
     */
    void flushBuffer()
    {
        // Requires createFormatBase to have run, since rowBuilder is null before then.
        applyRange(rowBuilder, rowBuilder.getRowStart(), rowBuilder.getLastRow());
    }

    /**
     * Access the child state associated with the cross-tab of the section
     * from a state-table.
     * If the state table contain a child state for the cross-tab the child
     * state is returned, otherwise the method simply returns <code>null</code>.
     *
     * @param stateTable the table of states to inspect.
     * @return the state for the cross-tab, or <code>null</code> if there is
     * none.
     */
    private ChildFormat lookupBySection(final Map stateTable)
    {
        if (stateTable == null)
        {
            return null;
        }
        // Keyed by the cross-tab object, not the section. A stored value that is not a ChildFormat
        // fails the cast.
        return (ChildFormat) stateTable.get(section.getCrossTab());
    }
    
    /**
     * Access the child state associated with the section of this formatter
     * from a state-table.
     * If the state table contains a child state for the section the child
     * state is returned, otherwise the method simply returns <code>null</code>.
     *
     * @param stateTable the table of states to inspect.
     * @return the state for the section, or <code>null</code> if there is
     * none.
     */
    private ChildFormat lookupByObject(final Map stateTable)
    {
        if (stateTable == null)
        {
            return null;                  
        }
        // Keyed by the section itself.
        return (ChildFormat) stateTable.get(section);
    }

    /**
     * Creates the state collection for the section states, if there are any.
     */
    void createRenderer()
    {
        // Without section states, any existing stateCollection is kept.
        if (sectionStates != null)
        {
            stateCollection = new StateCollection(rowBuilder.getLastRow(),
                    lineRenderer, sectionStates);
        }
    }

    /**
     * Creates the pending container section for this object.
     *
     * <p>The content is trimmed to the available space first. Nothing is
     * created when there are no object states and the content fits.</p>
     */
    void createPadding()
    {
        int available = availableHeight();
        // The state height may be negative. Clamping keeps trimTo from ever receiving a negative
        // height. An unbounded state yields Integer.MAX_VALUE, so nothing is trimmed.
        if (available < 0)
        {
            available = 0;
        }
        if (objectStates == null && rowBuilder.getRowStart() <= available)
        {
            return;
        }

        // Trimming happens only when the row start lies beyond the available space.
        if (rowBuilder.getRowStart() > available)
        {
            rowBuilder.trimTo(available);
        }

        // The height is the row start plus the row height. For example, a row start of 100 and a
        // row height of 240 give 340.
        pendingSection = new ContainerSection(rowBuilder.getRowStart() +
                rowBuilder.getRowHeight(), null, objectStates, rowBuilder.getLastRow(), null);
    }

    /**
     * Lays out the grid content of the section and places it into the
     * container at the computed offset.
     */
    private void layoutObject() throws FormatterException
    {
        // Retrieve the content attached to the section
        final ChildFormat body =
                (lineRenderer == null ? null : lineRenderer.getState(section));

        // Retrieve the content attached to the objects contained in section
        final ChildFormat border =
                (borderFormat == null ? null : borderFormat.getState(section));
        // A border state of any type other than ContainerSection is treated as no border state.
        ContainerSection secBorder = null;

        // Check if the border object for the section is available
        if (border instanceof ContainerSection)
        {
            secBorder = (ContainerSection) border;
        }

        final TwipPoint baseOffset = computeOffset(secBorder);

        // Initialize a new layout context for the section
        TwipSize sublayout = new TwipSize(availableHeight() -
                baseOffset.x, availableWidth() - baseOffset.y);
        // Only the second dimension is cleared; the first keeps its computed value.
        if (!canPlace(body, secBorder) || sublayout.cy < 0)
        {
            sublayout = new TwipSize(sublayout.cx, 0);
        }
        // The start position moves back by the first offset component, matching the reduced
        // sublayout.
        final int startPosition = state.startPosition - baseOffset.x;
        // The content is first on the page only when it is not shifted by the second offset
        // component.
        final boolean firstOnPage =
                state.isFirstOnPage() && baseOffset.y == 0;
        boolean continued = state.continued;
        // An offset that reaches the available height forces the content to be treated as
        // continued.
        if (baseOffset.x >= availableHeight())
        {
            continued = true;
        }

        final FormatState substate =
                layoutContext.createSpacedObjectLayout(state.formatType, sublayout,
                        continued, state.pageOffset, state.pageIndex, body,
                        secBorder, firstOnPage, state.unbounded, startPosition,
                        state.extras, state.isLast);

        final LayoutResult result = new LayoutResult();
        // The grid formatter must return a FormattedGridContent or null; any other type fails the
        // cast.
        final FormattedGridContent formattedGrid =
                (FormattedGridContent)
                new FormattedGridObject(section, context, dataSource,
                substate, layoutContext, totaller).format(result);

        // Check if the format of the report deferred.
        if (result.deferred)
        {
            // With heads on the left, a deferred grid defers this whole formatter. Nothing is
            // placed and no overflow is recorded.
            if (isGridLayout)
            {
                deferred = true;
                return;
            }

            // Otherwise a deferred result must not carry any overflow.
            com.dranetor.reports.common.debug.Assertions.check(
                    result.trailingOverflow == null &&
                    result.leadingOverflow == null);
        }

        // A null grid places nothing, but its overflows below are still recorded.
        if (formattedGrid != null)
        {
            rowBuilder.setContainer(formattedGrid);
            // Append the new section to the current content.
            rowBuilder.place (formattedGrid, baseOffset);

        }
        // Trailing overflow is recorded even when the offset lies beyond the available height.
        if (result.trailingOverflow != null)
        {
            // Append to trailing overflow.
            addTrailing(section, result.trailingOverflow);

        }

        // Past the available height, leading overflow is dropped.
        if (baseOffset.x >= availableHeight())
        {
            return;
        }

        if (result.leadingOverflow != null)
        {
            // Append to the leading overflow.
            addLeading(section, result.leadingOverflow);

        }

    }

    /**
     * Checks if the content of the section can be placed.
     *
     * <p>When the cross-tab heads are not on the left, placement is refused
     * if the section states hold a state for the cross-tab, and, when there
     * is a border format, allowed only if a border state exists.</p>
     *
     * @param body computed attributes of the content.
     * @param border computed attributes of the border overlay. Or
     * <code>null</code>, if there is none.
     * @return <code>true</code> if the section can be placed on the current
     * content instance.
     */
    private boolean canPlace(final ChildFormat body, final ChildFormat border)
    {
        // Check if the section states hold a state for the cross-tab.
        if (lookupBySection(sectionStates) != null)
        {
            // A state for the cross-tab blocks placement only when the heads are not on the left.
            if (!isGridLayout)
            {
                return false;
            }
        }

        // This tests the border format of the state, while the border argument is the section's
        // own border state.
        if (borderFormat != null && !isGridLayout)
        {
            // Placement then depends on the presence of a border state.
            return border != null;
        }

        // Use the default policy - i.e. accept any placement.
        return true;
    }

    /**
     * Compute the placement of the object given the current content.
     * @param border the border state of the section, a
     * <code>ContainerSection</code>, or <code>null</code> if there is none.
     */
    private TwipPoint computeOffset(final ContainerSection border)
    {
        if (border != null)
        {
            if (isGridLayout)
            {
                // With heads on the left, a section that has a border state is placed at the
                // origin.
                return TwipPoint.ORIGIN;
            }
            else
            {
                // For example, an outer height of 1440 and an inner height of 1000 give a second
                // offset component of 440.
                final int outerHeight = borderFormat.getContainerHeight();
                final int innerHeight = border.getContainerHeight();
                // The section is placed so that it ends at the same point as
                // the content.
                return new TwipPoint(0, outerHeight - innerHeight);
            }
        }

        // No border state exists for the section.
        if (isGridLayout)
        {
            // Get the cross-tab object.
            final CrossTabObject osection = section.getCrossTab();
            // For example, a total width of 2000 and a width offset of 300 give a first component
            // of 1700. With no border format the width offset is 0.
            final int width =
                    (borderFormat == null ? 0 : borderFormat.getWidthOffset());
            return new TwipPoint(osection.getTotalWidth() - width, 0);
        }
        else
        {
            // The section is placed below the cross-tab body, whose height formatBody recorded.
            return new TwipPoint(0, maxHeight);
        }
    }



    
    /**
     * Computes the offset of the cross-tab relative to the section, less the
     * width offset of the border format.
     * @param border the border state of the cross-tab, or <code>null</code>.
     */
    private TwipPoint computeHeightOffset(final ChildFormat border) {
        final TwipPoint crPos = section.getCrossTab().getLocation();
        final TwipPoint secPos = section.getLocation();
        // For example, a cross-tab at x 500, a section at x 200 and a width offset of 100 give a
        // first component of 200.
        final int offsetTop = crPos.x  - secPos.x;
        final int offsetLeft = crPos.y - secPos.y;
        final int width =
            (borderFormat == null ? 0 : borderFormat.getWidthOffset());
        return new TwipPoint (offsetTop - width, offsetLeft);
    }
    
    /**
     * Layout the body of the cross-tab.
     *
     * <p>The formatted body is placed into <code>rowBuilder</code> and
     * <code>maxHeight</code> is raised to its row height if needed. A
     * deferred result marks this formatter as deferred.</p>
     */
    private void formatBody() throws FormatterException
    {
        // Used the cached content attached to the section
        final ChildFormat body =
                (lineRenderer == null ? null : lineRenderer.getState(section.getCrossTab()));

        // Retrieve the content attached to the objects contained in section.
        final ChildFormat border =
                (borderFormat == null ? null :
                    borderFormat.getState(section.getCrossTab()));

        // The check below sees the unclamped offset, so a negative value still counts in the head
        // offset test.
        TwipPoint baseOffset = computeHeightOffset(border);

        // Check if the cross-tab can be formatted.
        if (!shouldFormat(body, border, baseOffset))
        {
            return;
        }

        // Negative offsets are clamped only after the check, so the body never starts before the
        // section.
        if (baseOffset.x < 0)
        {
            baseOffset = new TwipPoint(0, baseOffset.y);
        }

        // Initialize a new layout context for the section
        final TwipSize sublayout = new TwipSize(availableHeight() -
                baseOffset.x, availableWidth() - baseOffset.y);
        final boolean unbounded = state.unbounded;
        final FormatState substate =
                layoutContext.createSpacedObjectLayout(state.formatType, sublayout,
                        state.continued, state.pageOffset, state.pageIndex, body,
                        border, state.isFirstOnPage(), unbounded,
                        state.startPosition, state.extras, state.isLast);

        final LayoutResult result = new LayoutResult();
        final FormatObject formattedBody = new GridLabelLayout(section.getCrossTab(),
                substate, dataSource, context, layoutContext).layout(result);

        // Check if the format of the report deferred.
        if (result.deferred)
        {
            // A deferred body places nothing and records no overflow. formatSection then stops.
            deferred = true;
            return;
        }

        if (formattedBody != null)
        {
            // The body contains the new content.
            rowBuilder.setGridObject(formattedBody);
            // Append the body to the current content at the computed offset.
            rowBuilder.place(formattedBody, baseOffset);

            // maxHeight only ever grows, so it keeps the tallest body placed by this formatter.
            final TwipSize extentsState = rowBuilder.getRowSize(formattedBody);

            if (maxHeight < extentsState.getHeight())
            {
                maxHeight = extentsState.getHeight();
            }
        }

        if (result.trailingOverflow != null)
        {
            // Body overflows are keyed by the cross-tab, while grid overflows are keyed by the
            // section.
            addTrailing(section.getCrossTab(), result.trailingOverflow);
        }

        if (result.leadingOverflow != null)
        {
            addLeading(section.getCrossTab(), result.leadingOverflow);
        }
    }

    /**
     * Checks if the body of the cross-tab should be formatted.
     *
     * <p>It is not formatted when:</p>
     *
     * <ul>
     *   <li>the state reports the final pass, there is no body state and the
     *       cross-tab heads are on the left;</li>
     *   <li>the offset is not inside the available space;</li>
     *   <li>the offset plus the cross-tab's head offset is not positive and
     *       there is no border state.</li>
     * </ul>
     *
     * @param body the body state of the cross-tab, or <code>null</code>.
     * @param border the border state of the cross-tab, or <code>null</code>.
     * @param baseOffset the offset of the cross-tab.
     * @return <code>true</code> if the cross-tab should be formatted.
     */
    private boolean shouldFormat(final ChildFormat body,
            final ChildFormat border,
            final TwipPoint baseOffset)
    {
        if (state.isFinalPass() && body == null && isGridLayout)
        {
            return false;
        }

        if (baseOffset.x >= availableHeight())
        {
            return false;
        }

        // For example, an offset of -300 and a head offset of 200 sum to -100, so with no border
        // state the body is skipped.
        if (baseOffset.x + section.getCrossTab().getHeadOffset() <= 0 &&
                border == null)
        {
            return false;
        }

        return true;
    }

    /**
     * Access the amount of space available for content.
     *
     * @return the space taken from the format state, or
     * <code>Integer.MAX_VALUE</code> when the state is unbounded.
     */
    private int availableHeight()
    {
        if (state.unbounded)
        {
            // Offsets subtracted from this stay far below the limit for normal sizes.
            return Integer.MAX_VALUE;
        }

        return state.getHeight();
    }
}
