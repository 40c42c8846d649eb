package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.dataengine.DataState;
import com.dranetor.reports.dataengine.RecordPosition;
import com.dranetor.reports.dataengine.SectionState;
import com.dranetor.reports.dataengine.ViewContext;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.PaginationStrategy;
import com.dranetor.reports.reportdefinition.BoxObject;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.LineObject;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.SubreportObject;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.FormulaDisplayable;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.records.SortedDataView;
import com.dranetor.reports.totaller.TotallerCursor;

import java.util.List;

/**
 * The layout context of a report definition: it stands on one record position (a section of the
 * report, and a record of its saved data, numbered from 1) and lays out the section there, with the
 * formatted objects of its report objects; field values are those of that record. A context that
 * ignores paging lays every section out whole, at any height.
 */
class ReportLayoutContext implements LayoutContext
{
    private final ReportDefinition reportDefinition;
    private final ViewContext viewContext;
    private final boolean ignorePaging;
    private final boolean firstPass;
    private final SortedDataView records;
    private RecordPosition position = RecordPosition.MIN_POSITION;

    /** the record the context stands on, or null */
    private FieldValueAccessor record = null;

    ReportLayoutContext(ReportDefinition reportDefinition, ViewContext viewContext, boolean ignorePaging,
                        boolean firstPass, SortedDataView records)
    {
        this.records = records;
        this.firstPass = firstPass;
        this.reportDefinition = reportDefinition;
        this.viewContext = viewContext == null ? ViewContext.DEFAULT : viewContext;
        this.ignorePaging = ignorePaging;
    }

    private ReportSection getSection()
    {
        return reportDefinition.getSection(position.getSection());
    }

    /**
     * Lays out the section the context stands on. A suppressed section gives no layout and is
     * finished; a section taller than the height left gives no layout and no room (unless paging
     * is ignored).
     */
    public SectionFormatInfo createLayoutUnit(FormatState state, LayoutResult result) throws FormatterException
    {
        ReportSection section = getSection();
        if (section == null || section.getSectionFormat().isSuppressed())
        {
            result.finished = true;
            return null;
        }
        if (!ignorePaging && section.getHeight() > state.getAvailableHeight())
        {
            result.noRoom = true;
            return null;
        }
        result.finished = true;
        return (SectionFormatInfo) createNestedResult(section, this, state, result);
    }

    public FormatObject createFormatResult(Object formattedObj, FormatState layoutState, LayoutResult result)
        throws FormatterException
    {
        return createNestedResult(formattedObj, this, layoutState, result);
    }

    /**
     * Makes the formatted object of a section (with the formatted objects of its report objects,
     * each at its place in the section) or of one report object, reading field values through the
     * accessor given.
     */
    public FormatObject createNestedResult(Object formattedObj, FieldValueAccessor fieldAccessor,
                                           FormatState layoutState, LayoutResult layoutResult)
        throws FormatterException
    {
        ChildFormat container = layoutState == null ? null : layoutState.currentState;
        if (formattedObj instanceof ReportSection)
        {
            ReportSection section = (ReportSection) formattedObj;
            SectionObject sectionObject = new SectionObject(container, container, section);
            ChildFormat sectionFormat = sectionObject.getLayoutAt(0);
            for (int i = 0; i < section.getObjectCount(); i++)
            {
                ReportObject reportObject = section.getObject(i);
                sectionObject.addChild(createObject(sectionFormat, reportObject, fieldAccessor),
                                       reportObject.getPosition());
            }
            return sectionObject;
        }
        return createObject(container, (ReportObject) formattedObj, fieldAccessor);
    }

    private FormatObject createObject(ChildFormat container, ReportObject reportObject,
                                      FieldValueAccessor fieldAccessor)
        throws FormatterException
    {
        if (reportObject instanceof BoxObject)
        {
            return new FormattedBoxObject((BoxObject) reportObject, reportObject.getSize());
        }
        if (reportObject instanceof LineObject)
        {
            return new FormattedLineObject((LineObject) reportObject, reportObject.getSize());
        }
        // Text and field objects show their text; the other objects of the model (subreports,
        // cross-tabs, charts, pictures) their display text, in their frame.
        return new FormattedTextObject(container, container, reportObject, fieldAccessor);
    }

    /**
     * Moves the context to the record position.
     *
     * @return true when the section there starts on a new page
     */
    public boolean shouldBreakAt(RecordPosition currentPosition) throws FormatterException
    {
        position = currentPosition;
        int recordNumber = currentPosition.getPrintRecordNumber();
        try
        {
            record = records != null && recordNumber >= 1 && recordNumber <= records.getRecordCount()
                ? records.getRecord(null, recordNumber - 1) : null;
        }
        catch (SavedDataException e)
        {
            throw new FormatterException(e);
        }
        ReportSection section = getSection();
        return !ignorePaging && section != null && section.getSectionFormat().isNewPageBefore();
    }

    public SectionState getSectionState()
    {
        final RecordPosition state = position;
        return new SectionState()
        {
            public RecordPosition getPosition()
            {
                return state;
            }
        };
    }

    public void applyLayoutState(DataState state) throws FormatterException
    {
        shouldBreakAt(((SectionState) state).getPosition());
    }

    public boolean hasMorePages() throws FormatterException
    {
        return !isLastPage();
    }

    public boolean isFinished() throws FormatterException
    {
        return isLastPage();
    }

    /**
     * A context that ignores paging lays everything out on one page, which is the last; else the
     * last page is the one with the report's last section, the end of the data.
     */
    public boolean isLastPage()
    {
        return ignorePaging || position.equals(RecordPosition.MAX_POSITION);
    }

    public boolean isSuppressed()
    {
        ReportSection section = getSection();
        return section == null || section.getSectionFormat().isSuppressed();
    }

    public boolean isFirstPass() throws FormatterException
    {
        return firstPass;
    }

    public boolean isContinuing() throws FormatterException
    {
        return false;
    }

    public boolean isKeepTogether()
    {
        ReportSection section = getSection();
        return section != null && section.getSectionFormat().isKeepTogether();
    }

    public LayoutContext withSection(SubreportObject subreport, boolean isFirstLocalSection)
        throws FormatterException
    {
        return new ReportLayoutContext(subreport.getSubreportDefinition(), viewContext, ignorePaging, firstPass, null);
    }

    public LayoutContext withDataSource(ViewContext sectionAccessor) throws FormatterException
    {
        ReportLayoutContext context = new ReportLayoutContext(reportDefinition, sectionAccessor, ignorePaging, firstPass, records);
        context.position = position;
        context.record = record;
        return context;
    }

    public boolean canApplyBreak(ReportObject obj) throws FormatterException
    {
        return !ignorePaging;
    }

    public boolean matchesRule(ReportObject obj, FieldValueAccessor fvAccessor) throws FormatterException
    {
        return false;
    }

    public void setLayoutOffset(DataState recState, int y) throws FormatterException
    {
        applyLayoutState(recState);
    }

    /**
     * Writes the entries sStart to sEnd of the positions given: one int each.
     */
    public void renderEntries(ArchiveWriter pW, ReportSettings settings, int sStart, int sEnd, int[] sPos)
        throws ArchiveException
    {
        for (int i = sStart; i < sEnd; i++)
        {
            pW.writeInt(sPos[i]);
        }
    }

    /**
     * @return true when the section the context stands on fits in the height (always, when
     *     paging is ignored)
     */
    public boolean checkFits(ReportSettings settings, boolean horizontal, int maxHeight) throws FormatterException
    {
        ReportSection section = getSection();
        return ignorePaging || section == null || section.getHeight() <= maxHeight;
    }

    public ReportSettings findAttribute(String name) throws FormatterException
    {
        return viewContext.getSettings();
    }

    public FormatState createObjectLayout(PaginationStrategy applyOptions, TwipSize size, boolean bottom,
        int minPlacement, int minHeight, ChildFormat nextPageState, ChildFormat currentState,
        boolean hardPageBefore, boolean splitable, List data, boolean einmalig)
    {
        return new FormatState(applyOptions, size, bottom, minPlacement, minHeight, nextPageState,
                               currentState, hardPageBefore, splitable, 0, data, einmalig, false);
    }

    public FormatState createSpacedObjectLayout(PaginationStrategy applyOptions, TwipSize size, boolean bottom,
        int minPlacement, int minHeight, ChildFormat nextPageState, ChildFormat currentState,
        boolean hardPageBefore, boolean splitable, int spacing, List data, boolean einmalig)
    {
        return new FormatState(applyOptions, size, bottom, minPlacement, minHeight, nextPageState,
                               currentState, hardPageBefore, splitable, spacing, data, einmalig, false);
    }

    public FormatState createFullObjectLayout(PaginationStrategy applyOptions, TwipSize size, boolean bottom,
        int minPlacement, int minHeight, ChildFormat nextPageState, ChildFormat currentState,
        boolean hardPageBefore, boolean splitable, int spacing, List data, boolean einmalig,
        boolean vertical)
    {
        return new FormatState(applyOptions, size, bottom, minPlacement, minHeight, nextPageState,
                               currentState, hardPageBefore, splitable, spacing, data, einmalig, vertical);
    }

    // The totals come from the report's totaller; field values from the record the context stands
    // on, and there is none before the first record or without saved data.

    public TotallerCursor getTotallerForSettings(ReportSettings settings)
    {
        return null;
    }

    public TotallerCursor getTotallerForPage(int pageN, int verticalPageN, int horizontalPageN)
    {
        return null;
    }

    public Value getFieldValue(DataField2 field) throws ReportDefinitionException
    {
        return record == null ? null : record.getFieldValue(field);
    }

    public Value getFunctionValue(FormulaDisplayable source)
    {
        return record == null ? null : record.getFunctionValue(source);
    }

    public boolean hasValue(DataField2 field) throws ReportDefinitionException
    {
        return record != null && record.hasValue(field);
    }

    public boolean getBooleanOrDefault(DataField2 field, boolean defaultValue) throws ReportDefinitionException
    {
        return record == null ? defaultValue : record.getBooleanOrDefault(field, defaultValue);
    }

    public int getIntValue(DataField2 field) throws ReportDefinitionException
    {
        return record == null ? 0 : record.getIntValue(field);
    }

    public int getIntValueOrDefault(DataField2 field, int defaultValue) throws ReportDefinitionException
    {
        return record == null ? defaultValue : record.getIntValueOrDefault(field, defaultValue);
    }

    public double getDoubleValue(DataField2 field) throws ReportDefinitionException
    {
        return record == null ? 0 : record.getDoubleValue(field);
    }

    public double getDoubleValueOrDefault(DataField2 field, double defaultValue) throws ReportDefinitionException
    {
        return record == null ? defaultValue : record.getDoubleValueOrDefault(field, defaultValue);
    }

    public String getStringValue(DataField2 field) throws ReportDefinitionException
    {
        return record == null ? "" : record.getStringValue(field);
    }
}
