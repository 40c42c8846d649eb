/*
 * Lays out a report one section step at a time over sorted saved data. The formatter moves the
 * context with shouldBreakAt, getCurrentPosition or applyLayoutState, and each move also loads the
 * record at that position. createLayoutUnit then builds the section's formatted objects, which
 * read field values through getFieldValue from that record. Summaries come from a group tree built
 * lazily over the records, and running totals come from a per-field cache that grows as rows are
 * asked for in order. The mutable position and record are shared by everything. valueAt, readAt,
 * runningTotal and holds move them for a moment and restore them in finally blocks, so formulas
 * evaluated along the way see the moved row.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.dataengine.DataEngineException;
import com.dranetor.reports.dataengine.DataState;
import com.dranetor.reports.dataengine.PositionEntry;
import com.dranetor.reports.dataengine.RecordPosition;
import com.dranetor.reports.dataengine.SectionState;
import com.dranetor.reports.dataengine.ViewContext;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.PaginationStrategy;
import com.dranetor.reports.reportdefinition.AbstractFieldDef;
import com.dranetor.reports.reportdefinition.BoxObject;
import com.dranetor.reports.formulas.FormulaEvaluationException;
import com.dranetor.reports.formulas.FormulaEvaluator;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.reportdefinition.ChartItemRef;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.DateTimeFormulaContext;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.DrawingObject;
import com.dranetor.reports.reportdefinition.Formula2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.GroupNameField;
import com.dranetor.reports.reportdefinition.LineObject;
import com.dranetor.reports.reportdefinition.OleEmbeddedPicture;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.ReportArea;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.ReportObject;
import com.dranetor.reports.reportdefinition.RunningTotalCondition;
import com.dranetor.reports.reportdefinition.RunningTotalFieldDefinition;
import com.dranetor.reports.reportdefinition.ReportSection;
import com.dranetor.reports.reportdefinition.SpecialFieldType;
import com.dranetor.reports.reportdefinition.SpecialVarField;
import com.dranetor.reports.reportdefinition.SubreportModes;
import com.dranetor.reports.reportdefinition.SubreportObject;
import com.dranetor.reports.reportdefinition.formulafunctions.ReportFunctionDirectory;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.FormulaDisplayable;
import com.dranetor.reports.saveddata.SavedDataException;
import com.dranetor.reports.saveddata.records.SortedDataView;
import com.dranetor.reports.totaller.TotallerCursor;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.context.ReportTotallerContext;
import com.dranetor.reports.totaller.cursor.TotallerTree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;

/**
 * The layout context of a report definition: it stands on one record position (a section of the
 * report, and a record of its saved data, numbered from 1) and lays out the section there, with the
 * formatted objects of its report objects; field values are those of that record, and summaries
 * are totalled over the record's group at the section's level (the group tree of the saved data).
 * A context that ignores paging lays every section out whole, at any height.
 */
public class ReportLayoutContext implements LayoutContext
{
    private final ReportDefinition reportDefinition;
    private final ViewContext viewContext;
    /**
     * When true, every section is laid out whole whatever its height, no section starts a new
     * page, and isLastPage is always true.
     */
    private final boolean ignorePaging;
    private final boolean firstPass;
    /**
     * Null means no saved data. Subreport contexts made by withSection pass null, so their record
     * stays null and their steps are one pass at record 1.
     */
    private final SortedDataView records;
    /**
     * A position at MIN_POSITION is not in the steps, so getCurrentPosition reports a section
     * boundary there and then moves to the first step.
     */
    private RecordPosition position = RecordPosition.MIN_POSITION;

    /** the record the context stands on, or null */
    private FieldValueAccessor record = null;

    /** evaluates the report's formula fields over the field values of the record */
    private final FormulaEvaluator formulas;

    /** the number of the page being formatted */
    private int pageNumber = 1;

    /** the group tree of the saved data, built on first use */
    private TotallerTree totaller = null;

    /** for each page number, the state at the bottom of that page */
    private final Map pageStates = new HashMap();

    /** the record positions of the report's sections in print order, built on first use */
    private List steps = null;

    /** the index in steps of each of its positions */
    private final Map stepIndexes = new HashMap();

    /** for each running total, the last row it was taken at and the records it totals there */
    private final Map runs = new HashMap();

    /**
     * The evaluator is built once. Its callbacks read values through valueAt against whatever
     * position and record the context holds when a formula runs, including the temporary moves
     * made by readAt and holds.
     */
    ReportLayoutContext(ReportDefinition reportDefinition, ViewContext viewContext, boolean ignorePaging,
                        boolean firstPass, SortedDataView records)
    {
        this.records = records;
        this.firstPass = firstPass;
        this.reportDefinition = reportDefinition;
        // A null view context is replaced by DEFAULT, so findAttribute can always read settings
        // from it.
        this.viewContext = viewContext == null ? ViewContext.DEFAULT : viewContext;
        this.ignorePaging = ignorePaging;
        this.formulas = new FormulaEvaluator(ReportFunctionDirectory.getInstance(), reportDefinition,
            new DateTimeFormulaContext(reportDefinition.getReportDocument())
        {
            public FormulaValue getCurValue(OperandField field) throws FormulaEvaluationException
            {
                // A step of 0 reads at the current record; -1 serves Previous and +1 serves Next.
                return valueAt(field, 0);
            }

            /** Previous(field): the value at the record before, null at the first. */
            public FormulaValue resolveOperand(OperandField field) throws FormulaEvaluationException
            {
                return valueAt(field, -1);
            }

            /** Next(field): the value at the record after, null at the last. */
            public FormulaValue resolveOperandValue(OperandField field) throws FormulaEvaluationException
            {
                return valueAt(field, 1);
            }
        });
    }

    /**
     * The field's value at the record that many records after (before, where negative) the one the
     * context stands on; null where there is no such record.
     */
    private FormulaValue valueAt(OperandField field, int step) throws FormulaEvaluationException
    {
        // Position and record are saved here and restored in finally, on every exit including the
        // null return and exceptions, so a Previous or Next lookup never leaves the context moved.
        RecordPosition at = position;
        FieldValueAccessor atRecord = record;
        try
        {
            if (step != 0)
            {
                // Print record numbers start at 1, rows at 0. For example, standing on record 3
                // with step -1 gives row 1, which is record 2; standing on record 1 gives row -1,
                // which yields null.
                int row = position.getPrintRecordNumber() - 1 + step;
                if (records == null || row < 0 || row >= records.getRecordCount())
                {
                    return null;
                }
                // Only the record number changes; the section is kept, so section-dependent values
                // such as summary paths are read as for the same section.
                position = new RecordPosition(row + 1, position.getSection(), 0);
                record = records.getRecord(null, row);
            }
            Value value = getFieldValue((DataField2) field);
            // Any value that is not a FormulaValue, including null, reaches the evaluator as null.
            return value instanceof FormulaValue ? (FormulaValue) value : null;
        }
        catch (ReportDefinitionException | SavedDataException e)
        {
            throw new FormulaEvaluationException(e);
        }
        finally
        {
            position = at;
            record = atRecord;
        }
    }

    /**
     * Sets the number of the page being formatted, which page number fields show.
     */
    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    /**
     * Keeps in the saved data only the records that the report's record selection formula
     * selects; a report without one keeps them all.
     */
    public void selectRecords() throws FormatterException
    {
        // The primary field holds the selection formula. With no saved data, or no formula or a
        // blank one, the filter is left as it is.
        DataField selection = reportDefinition.getPrimaryField();
        if (records == null || selection == null || selection.isBlank())
        {
            return;
        }
        BitSet kept = new BitSet();
        try
        {
            // Every source record is evaluated by its index, and the filter is set only after the
            // loop, so the decision for each record is made before any new filter applies.
            for (int i = 0; i < records.getSourceRecordCount(); i++)
            {
                // Only record moves; position stays, so special fields such as the record number
                // keep the value of the position the context stood on.
                record = records.getRecord(null, i, false);
                FormulaValue value = selection.evaluate(formulas);
                // A null or non-boolean result drops the record, just as false does.
                kept.set(i, value instanceof BooleanValue && ((BooleanValue) value).getBoolean());
            }
        }
        catch (CrystalException e)
        {
            throw new FormatterException(e);
        }
        finally
        {
            // After selection the context stands on no record until the next shouldBreakAt.
            record = null;
        }
        // Steps and the group tree are cached on first use, so they reflect whatever filter is in
        // place at that moment.
        records.setRecordFilter(kept);
    }

    private ReportSection getSection()
    {
        return reportDefinition.getSection(position.getSection());
    }

    /**
     * Lays out the section the context stands on. A suppressed section (isSuppressed) gives no
     * layout and is finished; a section taller than the height left gives no layout and no room (unless paging
     * is ignored).
     */
    public SectionFormatInfo createLayoutUnit(FormatState state, LayoutResult result) throws FormatterException
    {
        // A position with no section counts as suppressed: it is finished with nothing drawn.
        ReportSection section = getSection();
        if (section == null || isSuppressed(section.getSectionFormat().isSuppressed(), section.getSectionFormat().getSuppressFormula()))
        {
            result.finished = true;
            return null;
        }
        // noRoom is set and finished is not set here, so the same position can be laid out again
        // with more height.
        if (!ignorePaging && section.getHeight() > state.getAvailableHeight())
        {
            result.noRoom = true;
            return null;
        }
        // A section is laid out in one piece and never split, so it is finished as soon as it
        // fits.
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
        // The container is the state's currentState, or null with no state. It becomes the parent
        // of the picture, subreport and text objects made below.
        ChildFormat container = layoutState == null ? null : layoutState.currentState;
        if (formattedObj instanceof ReportSection)
        {
            // Section suppression is not checked on this path; createLayoutUnit checks it before
            // calling.
            return new MinSectionFormatter((ReportSection) formattedObj, this, fieldAccessor, layoutState).format();
        }
        ReportObject reportObject = (ReportObject) formattedObj;
        // The suppress formula is evaluated at the current record, and a suppressed object yields
        // null rather than an empty object.
        if (isSuppressed(reportObject.getProperties().isSuppressed(), reportObject.getProperties().getSuppressFormula()))
        {
            return null;
        }
        return createObject(container, reportObject, fieldAccessor);
    }

    /**
     * Whether a section or object is suppressed at the record: its suppress formula decides where
     * it has one (it wins over the flag, as in VisibilityMode), else its suppress flag.
     */
    private boolean isSuppressed(boolean suppressed, Formula2 formula) throws FormatterException
    {
        // With no formula, the flag alone decides.
        if (DataField.isEmptyFormula(formula))
        {
            return suppressed;
        }
        try
        {
            FormulaValue value = formula.evaluate(formulas);
            // When a formula exists, only a Boolean true suppresses. For example, flag true with a
            // formula returning false leaves the object visible, and a null result also leaves it
            // visible.
            return value instanceof BooleanValue && ((BooleanValue) value).getBoolean();
        }
        catch (FormulaException e)
        {
            throw new FormatterException(e);
        }
    }

    private FormatObject createObject(ChildFormat container, ReportObject reportObject,
                                      FieldValueAccessor fieldAccessor)
        throws FormatterException
    {
        // Boxes and lines are formatted at the size stored in the definition, without reading any
        // field.
        if (reportObject instanceof BoxObject)
        {
            return new FormattedBoxObject((BoxObject) reportObject, reportObject.getSize());
        }
        if (reportObject instanceof LineObject)
        {
            return new FormattedLineObject((LineObject) reportObject, reportObject.getSize());
        }
        if (reportObject instanceof OleEmbeddedPicture)
        {
            return new FormattedPictureObject(container, (OleEmbeddedPicture) reportObject);
        }
        // A subreport is laid out in place only when it has a subreport and its mode is not
        // ON_DEMAND. Every other subreport falls through to a text object.
        if (reportObject instanceof SubreportObject && isInPlace((SubreportObject) reportObject))
        {
            return createSubreport(container, (SubreportObject) reportObject);
        }
        // Text and field objects show their text; the other objects of the model (subreports on
        // demand, cross-tabs, charts, pictures of a field) their display text, in their frame.
        return new FormattedTextObject(container, container, reportObject, fieldAccessor);
    }

    private static boolean isInPlace(SubreportObject subreport)
    {
        // A missing subreport counts as not in place.
        return subreport.getSubreport() != null
            && subreport.getSubreport().getOptions().mode != SubreportModes.SubreportMode.ON_DEMAND;
    }

    /**
     * Lays out the sections of a subreport shown in place, but its page header and footer, one
     * below the other, each whole.
     */
    private FormatObject createSubreport(ChildFormat container, SubreportObject subreport) throws FormatterException
    {
        // The subreport context has no saved data, so its record fields read null, while special
        // fields such as the page number still come from its own state.
        LayoutContext context = withSection(subreport, true);
        List sections = subreport.getSubreportDefinition().getSectionList();
        FormattedSubreportObject formatted = new FormattedSubreportObject(container, subreport, sections.size());
        // This map is keyed both by sections (their tops) and by drawings (carried tops).
        // placeDrawings shares it so that boxes and lines can span from their start section to
        // their end section.
        Map sectionTops = new HashMap();
        // y adds up the heights of the sections laid out. Suppressed sections add nothing, so the
        // next section moves up into their place.
        int y = 0;
        for (int i = 0; i < sections.size(); i++)
        {
            ReportSection section = (ReportSection) sections.get(i);
            if (section.isPageHeader() || section.isPageFooter())
            {
                continue;
            }
            // This moves the subreport context to record 1 of the section. Its page-break answer
            // is ignored, because the subreport flows as one piece.
            context.shouldBreakAt(new RecordPosition(1, section.getSectionCode(), 0));
            // The section width is kept, and the height is set to Integer.MAX_VALUE so that the
            // height check in createLayoutUnit always passes.
            FormatState state = createObjectLayout(null, new TwipSize(section.getWidth(), Integer.MAX_VALUE),
                false, 0, 0, null, formatted.getLayoutAt(0), false, false, null, false);
            SectionFormatInfo layout = context.createLayoutUnit(state, new LayoutResult());
            if (layout != null)
            {
                formatted.addChild(layout, new TwipPoint(0, y));
                // Cross-section drawings that end in this section are added in subreport
                // coordinates, measured from this section's top y.
                placeDrawings(section, y, sectionTops, formatted::addChild);
                y += layout.getHeight();
            }
        }
        return formatted;
    }

    /**
     * Places the boxes and lines that end in the section laid out at the height in a page or a
     * subreport: each from its place in the section it starts in, where that was last laid out
     * there (sectionTops, which takes this section's height too), or else from the height that
     * sectionTops holds for the drawing (the body's top, for one carried from an earlier page), to
     * its end point in this one.
     */
    public static void placeDrawings(ReportSection section, int y, Map sectionTops,
                                     BiConsumer<FormatObject, TwipPoint> place)
        throws FormatterException
    {
        // The section's own top is recorded first, so a drawing that starts and ends in this
        // section finds its start. For example, with the section at y=1000, a box whose top is 200
        // and whose end line position y is 500 gets top 1200 and height 1000+500-1200=300.
        sectionTops.put(section, Integer.valueOf(y));
        for (int i = 0; i < section.getObjectCount(); i++)
        {
            ReportObject drawing = section.getObject(i);
            // start is the top of the drawing's own section, where that section was laid out here;
            // carried is a top left from an earlier page.
            Integer start = (Integer) sectionTops.get(drawing.getParentSection());
            // The carried entry is removed, so a drawing carried over is placed once, at its end
            // section, and is not found again as carried.
            Integer carried = (Integer) sectionTops.remove(drawing);
            // Without a start and without a carried top, the start section never appeared here,
            // and the drawing is skipped.
            if (drawing.isCrossSectionLink() && (start != null || carried != null))
            {
                // A laid-out start section wins over a carried top. The end point is the drawing's
                // line position in this section, offset by this section's top y.
                int top = start != null ? start.intValue() + drawing.getTop() : carried.intValue();
                place(drawing, top, y + ((DrawingObject) drawing).getLinePosition().y - top, place);
            }
        }
    }

    /**
     * Places at the bottom of a page's body the boxes and lines still open there: those whose start
     * section was laid out on the page after their end section (or with no end section), and those
     * carried from an earlier page that do not end on it. Each runs to the bottom.
     */
    public static void placeOpenDrawings(List sections, int bottom, Map sectionTops,
                                         BiConsumer<FormatObject, TwipPoint> place)
        throws FormatterException
    {
        for (int s = 0; s < sections.size(); s++)
        {
            ReportSection section = (ReportSection) sections.get(s);
            for (int i = 0; i < section.getObjectCount(); i++)
            {
                ReportObject drawing = section.getObject(i);
                Integer start = (Integer) sectionTops.get(drawing.getParentSection());
                // end is the top of the section that holds the drawing object, where that section
                // was laid out here.
                Integer end = (Integer) sectionTops.get(section);
                Integer carried = (Integer) sectionTops.get(drawing);
                // With a start, the drawing is open when its end section is not laid out here or
                // was laid out above the start (end < start, for example start 2000 and end 500
                // from an earlier record). Without a start, it is open only when carried.
                if (drawing.isCrossSectionLink() && (start != null ? end == null || end < start : carried != null))
                {
                    int top = start != null ? start.intValue() + drawing.getTop() : carried.intValue();
                    // The drawing runs to the bottom of the body. For example, top 2200 with
                    // bottom 10000 gives height 7800.
                    place(drawing, top, bottom - top, place);
                }
            }
        }
    }

    private static void place(ReportObject drawing, int top, int height, BiConsumer<FormatObject, TwipPoint> place)
        throws FormatterException
    {
        // Width and left come from the definition, while top and height are computed by the
        // caller. Anything that is not a box is formatted as a line.
        TwipSize size = new TwipSize(drawing.getWidth(), height);
        place.accept(drawing instanceof BoxObject ? new FormattedBoxObject((BoxObject) drawing, size)
            : new FormattedLineObject((LineObject) drawing, size), new TwipPoint(drawing.getLeft(), top));
    }

    /**
     * Moves the context to the record position.
     *
     * @return true when the section there starts on a new page
     */
    public boolean shouldBreakAt(RecordPosition currentPosition) throws FormatterException
    {
        // The position moves before the record is read, so it is already changed if the read
        // throws.
        position = currentPosition;
        int recordNumber = currentPosition.getPrintRecordNumber();
        try
        {
            // Record numbers outside 1 to getRecordCount(), or a missing data view, leave record
            // null. Field values then read null, and the typed getters read their defaults.
            record = records != null && recordNumber >= 1 && recordNumber <= records.getRecordCount()
                ? records.getRecord(null, recordNumber - 1) : null;
        }
        catch (SavedDataException e)
        {
            throw new FormatterException(e);
        }
        ReportSection section = getSection();
        // Only the section's new-page-before flag starts a page, and never when paging is ignored.
        return !ignorePaging && section != null && section.getSectionFormat().isNewPageBefore();
    }

    public boolean shouldBreakAt(PositionEntry entry) throws FormatterException
    {
        return shouldBreakAt(entry.getPosition());
    }

    /**
     * The steps are the sections of the report in print order (getSteps); before the first the
     * context stands on a section boundary, after the last on the last step, where it stays.
     */
    public PositionEntry getCurrentPosition() throws FormatterException
    {
        List steps = getSteps();
        Integer found = (Integer) stepIndexes.get(position);
        int index = found == null ? -1 : found.intValue();
        // A position that is neither in the steps nor MIN_POSITION lies past the end. The context
        // is not moved, so repeated calls keep returning LAST.
        if (index < 0 && !position.equals(RecordPosition.MIN_POSITION))
        {
            return new PositionEntry(position, PositionEntry.LAST);
        }
        // At MIN_POSITION the index is -1, so the entry is a section boundary and the next step is
        // step 0.
        PositionEntry entry = new PositionEntry(position, index < 0 ? PositionEntry.SECTION_BOUNDARY : PositionEntry.START);
        // Each call reports where the context stood and then advances it. For example, with steps
        // [A, B]: from MIN the call returns a boundary and moves to A; from A it returns START and
        // moves to B; from B it returns START and moves to MAX_POSITION; from MAX_POSITION it
        // returns LAST.
        shouldBreakAt(index + 1 < steps.size() ? (RecordPosition) steps.get(index + 1) : RecordPosition.MAX_POSITION);
        return entry;
    }

    /**
     * Without saved data each section but the page header and footer once, at record 1; with saved
     * data, for each record in the sections' order: the report header at the first record, the
     * headers of the groups whose value changes at the record, the details, the footers of the
     * groups whose value changes after it, the report footer at the last record.
     */
    private List getSteps() throws FormatterException
    {
        if (steps == null)
        {
            steps = new ArrayList();
            // Without saved data there is a single pass as record 1. Both group comparisons then
            // give 0, so every section except the page header and footer is included once.
            int recordCount = records == null ? 1 : records.getRecordCount();
            List sections = reportDefinition.getSectionList();
            for (int record = 1; record <= recordCount; record++)
            {
                /**
                 * changedBefore compares this record with the one before it, and changedAfter
                 * compares it with the one after. Both give 0 at the edges, so every group header
                 * prints at the first record and every footer at the last. For example, with
                 * groups 0 and 1, when only group 1 changes the result is 1 and only group 1's
                 * section prints; when nothing changes the result is 2 and no group section
                 * prints.
                 */
                int changedBefore = firstChangedGroup(record - 1, record);
                int changedAfter = firstChangedGroup(record, record + 1);
                for (int i = 0; i < sections.size(); i++)
                {
                    ReportSection section = (ReportSection) sections.get(i);
                    if (section.isDetail()
                        || section.isReportHeader() && record == 1
                        || section.isReportFooter() && record == recordCount
                        || section.isGroupHeader() && section.getGroupNumber() >= changedBefore
                        || section.isGroupFooter() && section.getGroupNumber() >= changedAfter)
                    {
                        RecordPosition step = new RecordPosition(record, section.getSectionCode(), 0);
                        // getCurrentPosition finds a position's index through this map.
                        stepIndexes.put(step, Integer.valueOf(steps.size()));
                        steps.add(step);
                    }
                }
            }
        }
        return steps;
    }

    private int firstChangedGroup(int before, int record) throws FormatterException
    {
        return records == null ? 0 : firstChangedGroup(reportDefinition, records, before, record);
    }

    /**
     * @param before the number of the record before (0 for none)
     * @param record the number of the record (past the last for none)
     * @return the index of the outermost group whose value differs between the two records, 0 when
     *     one of them does not exist, or the number of groups when no group changes
     */
    public static int firstChangedGroup(ReportDefinition reportDefinition, SortedDataView records, int before, int record)
        throws FormatterException
    {
        // A missing record on either side counts as a change of the outermost group, so every
        // group section at or below it prints.
        if (before < 1 || record > records.getRecordCount())
        {
            return 0;
        }
        try
        {
            FieldValueAccessor previous = records.getRecord(null, before - 1);
            FieldValueAccessor current = records.getRecord(null, record - 1);
            // Groups are compared from index 0 outward-in, so the first difference found is the
            // outermost one.
            for (int group = 0; group < reportDefinition.getGroupTotal(); group++)
            {
                DataField2 field = reportDefinition.getGroupDescriptor(group).getField();
                Value a = previous.getFieldValue(field);
                Value b = current.getFieldValue(field);
                // Two nulls are equal, while a null against a value differs.
                if (a == null ? b != null : !a.equals(b))
                {
                    return group;
                }
            }
            return reportDefinition.getGroupTotal();
        }
        catch (CrystalException e)
        {
            throw new FormatterException(e);
        }
    }

    public ReportSection getCurrentSection()
    {
        return getSection();
    }

    /**
     * @return the path of the innermost group of the record, the whole report without saved data
     */
    public ReportSettings getCurrentSettings() throws FormatterException
    {
        // With no record there is no group to stand in, so the whole-report path is returned.
        if (record == null)
        {
            return ReportSettings.ROOT;
        }
        try
        {
            return getTotaller().getRangeContext(position.getPrintRecordNumber() - 1, 0);
        }
        catch (TotallerException e)
        {
            throw new FormatterException(e);
        }
    }

    public List getLineMap()
    {
        // This lists the indices of all sections in the current section's area, in area order. The
        // list is empty when there is no section or no area.
        List lineMap = new ArrayList();
        ReportSection section = getSection();
        ReportArea area = section == null ? null : section.getArea();
        for (int i = 0; area != null && i < area.getSectionCount(); i++)
        {
            lineMap.add(Integer.valueOf(area.getSection(i).getIndex()));
        }
        return lineMap;
    }

    public SectionState getSectionState()
    {
        // The position is captured now, so later moves do not alter the state. applyLayoutState
        // returns the context to it through shouldBreakAt, which also reloads the record.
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
        // This stays true until getCurrentPosition has moved the context past the last step to
        // MAX_POSITION.
        return !position.equals(RecordPosition.MAX_POSITION);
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
        // Only the suppress flag is read here; the suppress formula is not evaluated.
        ReportSection section = getSection();
        return section == null || section.getSectionFormat().isSuppressed();
    }

    public boolean isFirstPass() throws FormatterException
    {
        return firstPass;
    }

    public boolean isContinuing() throws FormatterException
    {
        // Sections are never split, so no section continues from a page before.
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
        // The subreport context gets no saved data and starts at MIN_POSITION, but copies the
        // paging flag and the pass.
        return new ReportLayoutContext(subreport.getSubreportDefinition(), viewContext, ignorePaging, firstPass, null);
    }

    public LayoutContext withDataSource(ViewContext sectionAccessor) throws FormatterException
    {
        // Position and record are copied, so the new context continues where this one stands. Its
        // steps, group tree, running totals and page states start empty.
        ReportLayoutContext context = new ReportLayoutContext(reportDefinition, sectionAccessor, ignorePaging, firstPass, records);
        context.position = position;
        context.record = record;
        return context;
    }

    public boolean canApplyBreak(ReportObject obj) throws FormatterException
    {
        // Objects can force page breaks only when paging is not ignored.
        return !ignorePaging;
    }

    public boolean matchesRule(ReportObject obj, FieldValueAccessor fvAccessor) throws FormatterException
    {
        return false;
    }

    /**
     * Keeps the state as the one at the bottom of the page.
     *
     * @param pageN the page number
     */
    public void setLayoutOffset(DataState recState, int pageN) throws FormatterException
    {
        // A later call for the same page replaces the earlier state. getTotallerForPage reads
        // these states.
        pageStates.put(Integer.valueOf(pageN), recState);
    }

    /**
     * Writes the entries sStart to sEnd of the positions given: one int each.
     */
    public void renderEntries(ArchiveWriter pW, ReportSettings settings, int sStart, int sEnd, int[] sPos)
        throws ArchiveException
    {
        // sStart is inclusive and sEnd exclusive; each position is written as one int, in order.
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
        // A position with no section counts as fitting.
        return ignorePaging || section == null || section.getHeight() <= maxHeight;
    }

    public ReportSettings findAttribute(String name) throws FormatterException
    {
        // The name plays no part; the view context's settings are always returned.
        return viewContext.getSettings();
    }

    public FormatState createObjectLayout(PaginationStrategy applyOptions, TwipSize size, boolean bottom,
        int minPlacement, int minHeight, ChildFormat nextPageState, ChildFormat currentState,
        boolean hardPageBefore, boolean splitable, List data, boolean einmalig)
    {
        // Spacing is 0 and the vertical flag is false.
        return new FormatState(applyOptions, size, bottom, minPlacement, minHeight, nextPageState,
                               currentState, hardPageBefore, splitable, 0, data, einmalig, false);
    }

    public FormatState createSpacedObjectLayout(PaginationStrategy applyOptions, TwipSize size, boolean bottom,
        int minPlacement, int minHeight, ChildFormat nextPageState, ChildFormat currentState,
        boolean hardPageBefore, boolean splitable, int spacing, List data, boolean einmalig)
    {
        // Same as createObjectLayout, except the caller supplies the spacing; the vertical flag
        // stays false.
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

    // The totals come from the group tree of the saved data; field values from the record the
    // context stands on, and there is none before the first record or without saved data.

    private TotallerTree getTotaller() throws TotallerException
    {
        // The tree is built and started once, on first use. Without saved data it stays null, so
        // callers check for null.
        if (totaller == null && records != null)
        {
            totaller = new TotallerTree(new ReportTotallerContext(reportDefinition, records))
            {
                protected Value valueAt(DataField2 field, int row) throws TotallerException
                {
                    // Totalled values go through readAt, so formula fields are evaluated standing
                    // on each row being totalled.
                    return readAt(field, row);
                }
            };
            totaller.start();
        }
        return totaller;
    }

    /**
     * The field's value at the row, which a summary or running total of it totals: a formula
     * field's through the evaluator, standing on the row; a database field's from the saved record.
     */
    private Value readAt(DataField2 field, int row) throws TotallerException
    {
        // As in valueAt, position and record are restored in finally, so totalling never moves the
        // context. Callers must have saved data, since records is read without a null check.
        RecordPosition at = position;
        FieldValueAccessor atRecord = record;
        try
        {
            record = records.getRecord(null, row);
            position = new RecordPosition(row + 1, position.getSection(), 0);
            // Formula fields are evaluated through getFieldValue at the row; other fields are read
            // straight from the saved record.
            return field instanceof DataField ? getFieldValue(field) : record.getFieldValue(field);
        }
        catch (ReportDefinitionException | SavedDataException e)
        {
            throw new TotallerException(e);
        }
        finally
        {
            position = at;
            record = atRecord;
        }
    }

    /**
     * @return the cursor of the group the settings lead to, or null without saved data
     */
    public TotallerCursor getTotallerForSettings(ReportSettings settings) throws DataEngineException
    {
        try
        {
            // getTotaller is called first to build the tree; the field is then used for the
            // cursor.
            return getTotaller() == null ? null : totaller.openCursorFor(settings);
        }
        catch (TotallerException e)
        {
            throw new DataEngineException(e);
        }
    }

    /**
     * @return the cursor of the innermost group of the last record on the page, or null when the
     *     page is not formatted or there is no saved data
     */
    public TotallerCursor getTotallerForPage(int pageN, int verticalPageN, int horizontalPageN)
        throws DataEngineException
    {
        SectionState state = (SectionState) pageStates.get(Integer.valueOf(pageN));
        // A page with no stored state gives record number 0 and so null.
        int recordNumber = state == null ? 0 : state.getPosition().getPrintRecordNumber();
        if (records == null || recordNumber < 1 || recordNumber > records.getRecordCount())
        {
            return null;
        }
        try
        {
            // The cursor is for the innermost group path of the page's last stored record.
            return getTotaller().openCursorFor(totaller.getRangeContext(recordNumber - 1, 0));
        }
        catch (TotallerException e)
        {
            throw new DataEngineException(e);
        }
    }

    /**
     * The path of the group a summary of the current section totals: the whole report in the
     * report header and footer, the record's group of the section's level in a group header or
     * footer, the record's innermost group elsewhere; never below the summary's own group level.
     */
    private ReportSettings getSummaryPath(int summaryLevel) throws TotallerException
    {
        ReportSection section = getSection();
        // The path starts at the innermost group of the current record.
        ReportSettings path = getTotaller().getRangeContext(position.getPrintRecordNumber() - 1, 0);
        // Group g's header and footer use level g+1, because level 0 is the whole report.
        int level = section == null || section.isReportHeader() || section.isReportFooter() ? 0
            : section.isGroupHeader() || section.isGroupFooter() ? section.getGroupNumber() + 1
            : path.getLevel();
        // For example, a summary at level 1 read in the footer of group 2 gives level 3, which is
        // capped to 1, so the path climbs to level 1.
        level = Math.min(level, summaryLevel);
        while (path.getLevel() > level)
        {
            path = path.parent();
        }
        return path;
    }

    public Value getFieldValue(DataField2 field) throws ReportDefinitionException
    {
        // Special fields are handled before the record check, so the page number, date and title
        // work even with no record.
        if (field instanceof SpecialVarField)
        {
            return specialValue(((SpecialVarField) field).getSpecialVarType());
        }
        if (record == null)
        {
            return null;
        }
        if (field instanceof GroupNameField)
        {
            // A group's name is the value of the group's field at the record.
            return record.getFieldValue(reportDefinition.getGroupDescriptor(((GroupNameField) field).getGroupIndex()).getField());
        }
        if (field instanceof RunningTotalFieldDefinition)
        {
            // Running totals are taken at the zero-based row of the current position.
            return runningTotal((RunningTotalFieldDefinition) field, position.getPrintRecordNumber() - 1);
        }
        if (field instanceof ChartItemRef)
        {
            try
            {
                if (!((ChartItemRef) field).isRunning())
                {
                    // A non-running summary is evaluated by the cursor of its group path from
                    // getSummaryPath.
                    return getTotaller().openCursorFor(getSummaryPath(((ChartItemRef) field).getIndex())).evaluate((ChartItemRef) field);
                }
                // A running summary accumulates up to the record, from the first record of its group.
                return getTotaller().summarizeTo((AbstractFieldDef) field, ((ChartItemRef) field).getIndex(),
                    position.getPrintRecordNumber() - 1);
            }
            catch (TotallerException e)
            {
                throw new ReportDefinitionException(e);
            }
        }
        if (field instanceof DataField)
        {
            try
            {
                // The evaluator reads any operands back through valueAt at the current record.
                return ((DataField) field).evaluate(formulas);
            }
            catch (FormulaException e)
            {
                throw new ReportDefinitionException(e);
            }
        }
        // Database fields and any other kind are read straight from the record.
        return record.getFieldValue(field);
    }

    /**
     * A special field's value: the number of the page being formatted, the record number of the
     * position, the print date or time (the report's date-time), the report's title; null for the
     * others.
     */
    private Value specialValue(SpecialFieldType type)
    {
        if (type == SpecialFieldType.PAGE_NUMBER)
        {
            // This is the number last given to setPageNumber, 1 until it is set.
            return NumberValue.fromDouble(pageNumber);
        }
        if (type == SpecialFieldType.RECORD_NUMBER)
        {
            return NumberValue.fromDouble(position.getPrintRecordNumber());
        }
        if (type == SpecialFieldType.PRINT_DATE || type == SpecialFieldType.PRINT_TIME)
        {
            // Date and time come from the evaluator's one date-time, so fields and formulas show
            // the same moment.
            DateTimeValue now = formulas.getDateTime();
            return type == SpecialFieldType.PRINT_DATE ? now.getDateValue() : now.getTimeValue();
        }
        // Other special types, or a missing title, yield null.
        String title = type == SpecialFieldType.REPORT_TITLE ? reportDefinition.getReportDocument().getTitle() : null;
        return title == null ? null : StringValue.fromString(title);
    }

    /**
     * A running total at the row: over the records its evaluate condition takes since its reset
     * condition last held, or since the first record. Each total keeps its last row and the values
     * it totals, so a pass over the rows in order reads each record once.
     */
    private Value runningTotal(RunningTotalFieldDefinition field, int row) throws ReportDefinitionException
    {
        // run[0] is the last row processed and run[1] holds the values collected since the last
        // reset.
        Object[] run = (Object[]) runs.get(field);
        // Asking for an earlier row than the last one processed starts over from row 0. For
        // example, with the last row 5, asking for row 3 recomputes rows 0 to 3, while asking for
        // row 7 processes only rows 6 and 7.
        if (run == null || (Integer) run[0] > row)
        {
            runs.put(field, run = new Object[] {-1, new ArrayList()});
        }
        FieldValueAccessor at = record;
        try
        {
            // run[0] advances after each row, so a failure leaves the cache at the last row that
            // was completed.
            for (int next = (Integer) run[0] + 1; next <= row; run[0] = next++)
            {
                // Reset is tested before evaluation, so a row that resets is still counted when
                // its evaluate condition holds. With no condition, the reset default is false and
                // the evaluate default is true, so every record is counted and none resets.
                if (holds(field.getResetCondition(), next, false))
                {
                    ((List) run[1]).clear();
                }
                if (holds(field.getEvalCondition(), next, true))
                {
                    ((List) run[1]).add(readAt(field.getSummarizedField(), next));
                }
            }
            // The collected values are summarized on every call, even when no new row was added.
            return TotallerTree.summarizeValues(field, (List) run[1]);
        }
        catch (CrystalException e)
        {
            throw new ReportDefinitionException(e);
        }
        finally
        {
            // holds moves record and does not restore it, so record is restored here; position is
            // restored by holds and readAt themselves.
            record = at;
        }
    }

    /**
     * Whether the condition holds at the row: a field's or a group's change where its value differs
     * from the row before (and at the first row), a formula where it is true; else the default.
     */
    private boolean holds(RunningTotalCondition condition, int row, boolean none) throws CrystalException
    {
        int type = condition == null ? 0 : condition.getConditionType().getCode();
        // This moves record to the row; the caller is left to restore it.
        record = records.getRecord(null, row);
        if (type == RunningTotalCondition.ConditionType.ON_FIELD_ID)
        {
            // The value is read at the row and then at the row before. For example, with values
            // 10, 10, 20 on rows 0 to 2, the condition holds at row 0 (the first), not at row 1,
            // and at row 2.
            Value value = getFieldValue(condition.getSourceField());
            record = records.getRecord(null, Math.max(row - 1, 0));
            return row == 0 || !Objects.equals(value, getFieldValue(condition.getSourceField()));
        }
        if (type == RunningTotalCondition.ConditionType.ON_FORMULA_ID)
        {
            RecordPosition at = position;
            // Position is moved too, so formulas that use the record number, Previous or Next see
            // this row.
            position = new RecordPosition(row + 1, position.getSection(), 0);
            try
            {
                FormulaValue value = condition.getFormula().evaluate(formulas);
                return value instanceof BooleanValue && ((BooleanValue) value).getBoolean();
            }
            finally
            {
                position = at;
            }
        }
        // The record numbers row and row+1 are zero-based rows row-1 and row. At row 0 the result
        // is 0, so the condition holds. A change in an outer group also counts: with the condition
        // on group 1, a change in group 0 gives 0 ≤ 1, so it holds.
        return type == RunningTotalCondition.ConditionType.ON_GROUP_ID
            ? firstChangedGroup(reportDefinition, records, row, row + 1) <= condition.getGroup().getGroupNumber() : none;
    }

    public Value getFunctionValue(FormulaDisplayable source)
    {
        // With no record, these accessors return null, false or the given default, 0, or the empty
        // string instead of reading the record.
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
