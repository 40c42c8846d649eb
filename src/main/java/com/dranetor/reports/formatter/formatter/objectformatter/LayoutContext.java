package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.dataengine.DataContext;
import com.dranetor.reports.dataengine.DataState;
import com.dranetor.reports.dataengine.EvaluationContext;
import com.dranetor.reports.dataengine.PositionEntry;
import com.dranetor.reports.dataengine.RecordPosition;
import com.dranetor.reports.dataengine.SectionState;
import com.dranetor.reports.dataengine.ViewContext;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.PaginationStrategy;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.SubreportObject;

import java.util.List;

/**
 * The context which holds the information needed to format any
 * ReportObject or Section.
 */
public interface LayoutContext
    extends DataContext, FieldValueAccessor, EvaluationContext
{
    /**
     * Creates a layout object for the passed state.
     */
    SectionFormatInfo createLayoutUnit(FormatState state, LayoutResult result) throws FormatterException;

    /**
     * Unlike createNestedResult, this takes no field accessor argument.
     */
    FormatObject createFormatResult(Object formattedObj, FormatState layoutState, LayoutResult result) throws FormatterException;

    boolean hasMorePages() throws FormatterException;

    boolean isSuppressed();

    boolean isFirstPass() throws FormatterException;

    boolean isContinuing() throws FormatterException;

    boolean shouldBreakAt(RecordPosition currentPosition)
        throws FormatterException;

    /**
     * Moves the context to the entry's record position.
     */
    boolean shouldBreakAt(PositionEntry entry)
        throws FormatterException;

    /**
     * Gives the step the context stands on in its walk over the report's sections, and moves it
     * on to the next step.
     */
    PositionEntry getCurrentPosition() throws FormatterException;

    /**
     * @return the section the context stands on, or null
     */
    ReportSection getCurrentSection();

    /**
     * @return the group path of the record the context stands on
     */
    ReportSettings getCurrentSettings() throws FormatterException;

    /**
     * @return the section numbers of the area the context stands in, in order: a section's place
     *     there is its line
     */
    List getLineMap();

    void applyLayoutState(DataState state)
        throws FormatterException;

    /**
     * The returned context is the one to use for the subreport's section.
     */
    LayoutContext withSection(SubreportObject subreport, boolean isFirstLocalSection)
        throws FormatterException;

    /**
     * The returned context reads its data through the given ViewContext.
     */
    LayoutContext withDataSource(ViewContext sectionAccessor)
        throws FormatterException;

    SectionState getSectionState();

    FormatObject createNestedResult(Object formattedObj, FieldValueAccessor fieldAccessor, FormatState layoutState, LayoutResult layoutResult)
        throws FormatterException;

    boolean canApplyBreak(ReportObject obj) throws FormatterException;

    boolean matchesRule(ReportObject obj, FieldValueAccessor fvAccessor)
        throws FormatterException;

    boolean isFinished()
        throws FormatterException;

    void setLayoutOffset(DataState recState, int y)
        throws FormatterException;

    void renderEntries(ArchiveWriter pW, ReportSettings settings, int sStart, int sEnd, int[] sPos) throws ArchiveException;

    boolean checkFits(ReportSettings settings, boolean horizontal, int maxHeight) throws FormatterException;

    ReportSettings findAttribute(String name)
        throws FormatterException;

    boolean isLastPage();

    boolean isKeepTogether();

    /**
     * The three create*ObjectLayout methods take their shared leading parameters in the same
     * positional order. createSpacedObjectLayout inserts spacing before data.
     */
    FormatState createObjectLayout(
        PaginationStrategy applyOptions,
        TwipSize size,
        boolean bottom,
        int minPlacement,
        int minHeight,
        ChildFormat nextPageState,
        ChildFormat currentState,
        boolean hardPageBefore,
        boolean splitable,
        List data,
        boolean einmalig);

    /**
     * Every argument is matched by position, including two adjacent ChildFormat states and several
     * adjacent booleans, so keep the order identical at each call.
     */
    FormatState createSpacedObjectLayout(
        PaginationStrategy applyOptions,
        TwipSize size,
        boolean bottom,
        int minPlacement,
        int minHeight,
        ChildFormat nextPageState,
        ChildFormat currentState,
        boolean hardPageBefore,
        boolean splitable,
        int spacing,
        List data,
        boolean einmalig);

    /**
     * This matches createSpacedObjectLayout except for the trailing vertical flag.
     */
    FormatState createFullObjectLayout(
        PaginationStrategy applyOptions,
        TwipSize size,
        boolean bottom,
        int minPlacement,
        int minHeight,
        ChildFormat nextPageState,
        ChildFormat currentState,
        boolean hardPageBefore,
        boolean splitable,
        int spacing,
        List data,
        boolean einmalig,
        boolean vertical);

}
