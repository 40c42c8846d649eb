/*
 * Reads a record set by walking a shared layout context position by position and turning each
 * position into a FormatItem. nextRecord feeds line items, trailer and leading items into a
 * FormatCursor until it meets a record head, which becomes the cursor's current record. The cursor
 * later calls back into seekRecordEnd, seekGroupEnd and seekSlot. These move the same layout
 * context forward to look ahead and normally put it back with shouldBreakAt to a saved position;
 * syncCursor also re-aligns it before each nextRecord. The ended flag, set through the cursor,
 * stops forSection from opening new section parts.
 */
package com.dranetor.reports.formatter.records;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.dataengine.PositionEntry;
import com.dranetor.reports.dataengine.RecordPosition;
import com.dranetor.reports.dataengine.RecordSource;
import com.dranetor.reports.dataengine.ViewContext;
import com.dranetor.reports.formatter.formatter.DefaultPaginationStrategy;
import com.dranetor.reports.formatter.formatter.objectformatter.LayoutContext;
import com.dranetor.reports.formatter.formatter.objectformatter.ObjectFormatterFactory;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.SectionCode;
import com.dranetor.reports.reportdefinition.SubreportObject;
import com.dranetor.reports.saveddata.records.SortedDataView;
import com.dranetor.reports.totaller.TotallerCursor;

/**
 * Walks an <code>ObjectFormatter</code> record by record and exposes the
 * objects of the current record through a <code>RecordCursor</code>.
 */
public class RecordFormatter implements RecordFormatting
{
    /**
     * Shared context whose pool backs getItemPool.
     */
    FormatterContext context;
    /**
     * The report definition whose sections are walked; also used to build the pagination strategy
     * and child formatters.
     */
    private ReportDefinition reportSection;
    private LayoutContext objectFormatter;
    private DefaultPaginationStrategy lazyFormatter;
    private FormatCursor cursor = null;
    /**
     * Becomes true once nextRecord has found a first record head; until then nextRecord returns
     * false when the layout context has no more pages.
     */
    private boolean started = false;
    private boolean hasPrebuilt;
    private boolean ended;

    /**
     * The pool comes from the context that the constructor takes from
     * FormatterContext.getInstance().
     */
    FormatItem.Pool getItemPool()
    {
        return context.itemPool;
    }

    /**
     * Creates the pagination strategy on first use.
     *
     * @return DefaultPaginationStrategy
     */
    DefaultPaginationStrategy getLazyFormatter()
    {
        // Created on first request and reused afterwards; its second argument is false.
        if (null == lazyFormatter)
        {
            lazyFormatter = new DefaultPaginationStrategy(reportSection, false);
        }
        return lazyFormatter;
    }

    /**
     * Static allocator for the class
     *
     * @return RecordFormatter the formatter bound to that section
     */
    public static RecordFormatter create(ReportDefinition section, ViewContext viewContext) throws CrystalException
    {
        // Passing a null layout context makes the constructor build one from the section and view
        // context.
        return new RecordFormatter(section, viewContext, null);
    }

    /**
     * Static allocator for the class, walking the records of the report's saved data
     *
     * @param records the report's saved data
     */
    public static RecordFormatter create(ReportDefinition section, ViewContext viewContext, SortedDataView records) throws CrystalException
    {
        // Builds the layout context over the given saved data and hands it to the constructor
        // prebuilt.
        return new RecordFormatter(section, viewContext, ObjectFormatterFactory.create(section, viewContext, false, true, true, records));
    }

    public RecordFormatting forSection(SubreportObject section, PositionEntry position, ViewContext viewContext) throws CrystalException
    {
        // With a position given, the layout context is first moved there, so the section part
        // opens at that record.
        if (null != position)
        {
            objectFormatter.shouldBreakAt(position);
        }
        return openSectionPart(section, viewContext);
    }

    private RecordFormatting openSectionPart(SubreportObject section, ViewContext viewContext) throws CrystalException
    {
        // Once the cursor has marked this formatter ended, no section part is opened and callers
        // receive null.
        if (ended)
        {
            return null;
        }
        // The child formatter shares nothing with this one but the layout context derived from it,
        // and walks the subreport's own definition.
        LayoutContext formatter = objectFormatter.withSection(section, false);
        return new RecordFormatter(section.getSubreportDefinition(), viewContext, formatter);
    }

    public RecordFormatting forRecord(ViewContext viewContext) throws CrystalException
    {
        // Same report definition, but the layout context is rebound to the new data source.
        LayoutContext newFormatter = objectFormatter.withDataSource(viewContext);
        return new RecordFormatter(reportSection, viewContext, newFormatter);
    }

    protected RecordFormatter(ReportDefinition section, ViewContext viewContext, LayoutContext formatter) throws CrystalException
    {
        context = FormatterContext.getInstance();
        // True when the caller supplied the layout context rather than leaving it to the factory.
        hasPrebuilt = formatter != null;
        reportSection = section;
        objectFormatter = formatter != null ? formatter : ObjectFormatterFactory.create(section, viewContext, false, true, true);
        // The layout context must report isLastPage, because the walk here must not be broken up
        // by paging.
        Assertions.check(objectFormatter != null ? objectFormatter.isLastPage() : true, "RecordFormatter's ObjectFormatter MUST ignore paging!");
    }

    LayoutContext getObjectFormatter()
    {
        return objectFormatter;
    }

    /**
     * Returns true when a new current record is on the cursor. Items met before the record head
     * are stored on the cursor along the way, so one call can consume many positions.
     */
    public boolean nextRecord() throws CrystalException
    {
        FormatItem curFmti = null;

        // After the first record has been found, this page check is skipped and the position stops
        // decide the end instead.
        if (!started && !objectFormatter.hasMorePages())
        {
            return false;
        }

        // Bring the formatter back to the current record if it was moved elsewhere
        syncCursor();

        // The cursor is made once, on the first call, and is reused for every later record.
        if (null == cursor)
        {
            cursor = FormatCursor.create(this);
        }

        // Releases the slots that the previous record advanced past before new line items are
        // added.
        cursor.trimBuffers();

        while (true)
        {
            boolean borrowed = false;

            PositionEntry nextPos = objectFormatter.getCurrentPosition();

            Assertions.check(!nextPos.isContinuation());

            // Skip continuation positions
            while (nextPos.isContinuation() && objectFormatter.isFirstPass())
            {
                nextPos = objectFormatter.getCurrentPosition();
            }

            // A continuation, last or blank position ends the walk with false, leaving the
            // cursor's current record unchanged.
            if (nextPos.isContinuation())
                return false;

            if (nextPos.isLast())
                return false;

            if (nextPos.isBlank())
                return false;

            Assertions.check(!borrowed);
            if (borrowed)
                return false;

            // Builds the item for whatever position the layout context is at now; a null item ends
            // the walk.
            curFmti = FormatItem.create(objectFormatter, this);
            if (null == curFmti)
            {
                return false;
            }

            // Check for record head
            if (curFmti.isRecordHead())
            {
                // Verify that the formatter is at the record location
                PositionEntry recordLocation = curFmti.getPosition();
                PositionEntry location2 = objectFormatter.getCurrentPosition();

                Assertions.check(recordLocation.equals(location2));

                int formatterThreadId = 0;

                // A head at a start position becomes current right away with the keep flag false.
                if (location2.isStart())
                {
                    setCurrentSlot(curFmti, 0, false);
                    started = true;
                    return true;
                }

                // Otherwise, advance through the continuation positions
                recordLocation = objectFormatter.getCurrentPosition();
                // For a head that is not at a start, each continuation advances the line buffer
                // numbered by the section's group number, using the section's place in the line
                // map; an index of -1 counts as 0.
                while (recordLocation.isContinuation())
                {
                    int advanceTo = objectFormatter.getLineMap().indexOf(objectFormatter.getCurrentSection().getIndex());
                    advanceTo = advanceTo == -1 ? 0 : advanceTo;

                    int targetBuffer = objectFormatter.getCurrentSection().getGroupNumber();
                    LineBuffer anchor = cursor.findBuffer(targetBuffer);
                    // The loop ends once the layout context leaves its first pass.
                    if (!objectFormatter.isFirstPass())
                        break;

                    // Skip the positions of the same record
                    for (location2 = objectFormatter.getCurrentPosition(); recordLocation.isSameRecord(location2) && objectFormatter.isFirstPass(); location2 = objectFormatter.getCurrentPosition())
                    {
                    }

                    recordLocation = location2;

                    cursor.advanceBuffer(targetBuffer, advanceTo);
                }

                objectFormatter.getCurrentPosition();
                // The keep flag passed to the cursor is true only when the record ends at the last
                // position; for example, a head whose continuations run into the last position is
                // kept, one ending at a start or end position is not.
                boolean borrow = recordLocation.isLast();
                Assertions.check(recordLocation.isStart() || recordLocation.isEnd() || recordLocation.isLast());

                // The item records where its record ends, which is the position reached after the
                // continuations.
                curFmti.setEndPosition(recordLocation);
                setCurrentSlot(curFmti, formatterThreadId, borrow);

                started = true;
                return true;
            }

            // Line items go into the cursor's buffer for their line number, and the loop goes on
            // to the next position.
            if (curFmti.isLineItem())
            {
                addSlot(curFmti);
            }
            else if (curFmti.isTrailer())
            {
                // A trailer or leading item replaces the one stored before it and does not end the
                // walk.
                setTrailingSlot(curFmti);
            }
            else if (curFmti.isSectionEnd())
            {
                Assertions.check(!curFmti.isSectionEnd());

                return false;
            }
            else if (curFmti.isLeading())
            {
                setLeadingSlot(curFmti);
            }
            else if (curFmti.isBreak())
            {
                // A break position ends the walk with no new current record.
                return false;
            }
            else if (curFmti.isInvalid())
            {
                Assertions.check(!curFmti.isInvalid());
            }
        }
    }

    /**
     * Ensure that the formatter is positioned at the cursor's current record.
     */
    private void syncCursor() throws CrystalException
    {
        if (null != cursor)
        {
            // The seek methods and child formatters use the same layout context, so it may no
            // longer be at the cursor's current record.
            PositionEntry p1 = objectFormatter.getCurrentPosition();
            PositionEntry p2 = cursor.getCurrent().getPosition();
            if (!p1.equals(p2))
            {
                objectFormatter.shouldBreakAt(cursor.getCurrent().getPosition());
            }
        }
        else
        {
            // Before the cursor exists there is no record to return to; only hasMorePages is
            // called and its answer is not used.
            objectFormatter.hasMorePages();
        }
    }

    private void setLeadingSlot(FormatItem itemParm)
    {
        cursor.setLeading(itemParm);
    }

    private void setTrailingSlot(FormatItem logoParm)
    {
        cursor.setTrailer(logoParm);
    }

    /**
     * Makes the item the cursor's current record
     * @param itemParm
     * @param outerCapParm
     * @param borrowedFlagParm
     */
    private void setCurrentSlot(FormatItem itemParm, int outerCapParm, boolean borrowedFlagParm)
    {
        // The cursor releases its previous current item, clears its cached record end and takes
        // the borrowed flag as its keep flag.
        Assertions.check(cursor != null);
        if(null != cursor)
        {
            cursor.setCurrent(itemParm, borrowedFlagParm);
        }
    }

    private void addSlot(FormatItem itemParm)
    {
        // The cursor files the item by its line number, creating that line's buffer if needed.
        cursor.addRecord(itemParm);
    }

    public RecordCursor getCursor()
    {
        // If the cursor does not exist yet, nextRecord is tried once; false or any exception
        // leaves the result null.
        Assertions.check(cursor != null);

        if ( null == cursor ){
            try{
                if (!nextRecord()){
                    cursor = null;
                }
            }
            catch (Exception e){
                cursor = null;
            }
        }
        return cursor;
    }

    /**
     * Seeks the end of the innermost group, creates an item there and
     * restores the formatter's position.
     *
     * @return FormatItem the end cap, or null
     */
    FormatItem seekGroupEnd(FormatItem referenceItem) throws CrystalException
    {
        TotallerCursor cursor = objectFormatter.getTotallerForSettings(ReportSettings.ROOT);

        // The innermost group index is the root totaller's count minus one; with no totaller it is
        // 0. For example, a count of 3 targets group 2's footer.
        int modalGroup = (cursor == null ? 1 : cursor.getCount()) - 1;

        int pageNum = Integer.MAX_VALUE - 1;

        RecordPosition rp = new RecordPosition(modalGroup, SectionCode.GroupFooterCode, 0);
        PositionEntry pe = new PositionEntry(rp, 1);
        // Saved so the layout context can be put back after looking ahead.
        PositionEntry returnPosition = objectFormatter.getCurrentPosition();

        // If the layout context cannot move to that footer position, null is returned at once.
        if (!objectFormatter.shouldBreakAt(pe))
            return null;

        PositionEntry workEntry = objectFormatter.getCurrentPosition();
        while (true)
        {
            // The first position whose section code is emptyable is taken as the group end; its
            // item is built before the position is restored.
            if (workEntry.getSectionCode().isEmptyable())
            {
                FormatItem slotTemp = FormatItem.create(objectFormatter, this);
                objectFormatter.shouldBreakAt(returnPosition);
                return slotTemp;
            }
            // Leaving the first pass means no group end was found, so the position is restored and
            // null returned.
            if (!objectFormatter.isFirstPass())
            {
                objectFormatter.shouldBreakAt(returnPosition);
                return null;
            }
            // The position is read again on each pass of the loop.
            workEntry = objectFormatter.getCurrentPosition();
        }
    }

    /**
     * Seeks the end of the current record, creates an item there if it is a
     * detail position and restores the formatter's position.
     *
     * @return FormatItem, or null
     */
    FormatItem seekRecordEnd(FormatItem referenceItem) throws CrystalException
    {
        // Save state
        PositionEntry holdPE = objectFormatter.getCurrentPosition();

        // The position read after this call, made with the root settings, is taken as the end of
        // the current record.
        objectFormatter.checkFits(ReportSettings.ROOT, false, 0);

        PositionEntry lineEnd = objectFormatter.getCurrentPosition();
        SectionCode lineEndPosition = lineEnd.getSectionCode();
        FormatItem cachedSlot = null;
        // An item is built only when that position is of a detail kind; otherwise the result stays
        // null.
        if (lineEndPosition.getKind().isDetail())
        {
            cachedSlot = FormatItem.create(objectFormatter, this);
        }

        // Restored whether or not an item was built, so the cursor's record stays where it was.
        objectFormatter.shouldBreakAt(holdPE);
        return cachedSlot;
    }

    /**
     * @return RecordSource always null
     */
    public RecordSource getRecordSource()
    {
        // This formatter supplies no record source of its own.
        return null;
    }

    /**
     * Seeks the exact position of the item's settings. Returns it if it is a
     * header of the item's group, otherwise restores the formatter's position.
     * @param fmtItemParm
     */
    PositionEntry findMatchingSlot(FormatItem fmtItemParm) throws CrystalException
    {
        // Without settings, null is returned without moving the layout context.
        PositionEntry startingEntry = objectFormatter.getCurrentPosition();

        ReportSettings referenceObject = fmtItemParm.getSettings();
        if (null == referenceObject)
        {
            return null;
        }

        // If the settings cannot be fitted, the layout context is put back and null returned.
        if(false == objectFormatter.checkFits(referenceObject, false, 0))
        {
            objectFormatter.shouldBreakAt(startingEntry);
            return null;
        }

        PositionEntry position = objectFormatter.getCurrentPosition();
        SectionCode sectionCode = position.getSectionCode();

        boolean isHeader = sectionCode.isHeader();

        int parmGroup = fmtItemParm.getLineNumber();
        int curGroup = sectionCode.getGroupN();

        // Return if we have a direct hit
        if (isHeader && curGroup == parmGroup)
        {
            return position;
        }

        // Otherwise, rewind
        objectFormatter.shouldBreakAt(startingEntry);
        return null;
    }

    /**
     * Steps forward through the formatter looking for a continuation position
     * of the same group with the item's settings and slot index. Restores the
     * formatter's position when the search gives up.
     * @param grafParm
     */
    PositionEntry findPeerSlot(FormatItem grafParm) throws CrystalException
    {
        PositionEntry startingEntry = objectFormatter.getCurrentPosition();
        PositionEntry currentEntry = startingEntry;

        // The group to match comes from where the layout context stands when the search starts,
        // not from the item.
        int parmGroup = currentEntry.getSectionCode().getGroupN();
        int parmIndex = grafParm.getSlotIndex();

        ReportSettings parmContext = grafParm.getSettings();
        ReportSettings objfmtContext = null;

        objectFormatter.getCurrentSection().getIndex();

        while (true)
        {
            if (!objectFormatter.isFirstPass())
            {
                objectFormatter.shouldBreakAt(startingEntry);
                return null;
            }

            currentEntry = objectFormatter.getCurrentPosition();

            // Section and page boundaries carry no settings, so those positions compare as null.
            if (!currentEntry.isSectionBoundary() && !currentEntry.isPageBoundary())
            {
                objfmtContext = objectFormatter.getCurrentSettings();
            }
            else
            {
                objfmtContext = null;
            }

            if (currentEntry.isContinuation() && currentEntry.getSectionCode().getGroupN() == parmGroup)
            {
                int candidateBufferIndex = 0;
                int curLineIndex = objectFormatter.getCurrentSection().getIndex();
                // The line-map index is read when the position has settings, or when neither side
                // has any; otherwise the candidate index stays 0.
                if (objfmtContext == parmContext || null != objfmtContext)
                {
                    candidateBufferIndex = objectFormatter.getLineMap().indexOf(curLineIndex);
                }
                // A continuation matches only if its settings equal the item's, by reference or by
                // equals, and its line-map index equals the item's slot index; for example slot 1
                // with equal settings and index 1 is returned.
                if ((parmContext != objfmtContext && (parmContext == null || !parmContext.equals(objfmtContext))) || parmIndex != candidateBufferIndex)
                {
                    continue;
                }
                return currentEntry;
            }

            // The search does not cross a section or page boundary.
            if (currentEntry.isSectionBoundary() || currentEntry.isPageBoundary())
            {
                objectFormatter.shouldBreakAt(startingEntry);
                return null;
            }

            // At the item's slot index, a position whose group index at the item's level is past
            // the item's own means the matching continuation has been passed, so the search gives
            // up.
            if (parmContext != null && objfmtContext != null && objectFormatter.getLineMap().indexOf(objfmtContext.getLevel()) == parmIndex)
            {
                int curMatchPos = parmContext.getLevel();
                if (objfmtContext.getGroupIndex(curMatchPos) > parmContext.getGroupIndex(curMatchPos))
                {
                    objectFormatter.shouldBreakAt(startingEntry);
                    return null;
                }
            }
        }
    }

    /**
     * First we seek the exact position; if that cannot be found, we look for
     * a peer position. Restores the formatter's position afterwards.
     *
     * @param grandparentFormatFuncParm
     */
    FormatItem seekSlot(FormatItem grandparentFormatFuncParm) throws CrystalException
    {
        // Unlike the two searches, this method restores the starting position in every case, after
        // any item has been built.
        PositionEntry startingEntry = objectFormatter.getCurrentPosition();

        PositionEntry retVal = findMatchingSlot(grandparentFormatFuncParm);

        if(null == retVal)
        {
            retVal = findPeerSlot(grandparentFormatFuncParm);
        }

        FormatItem instruction = null;
        if (null != retVal)
        {
            // The item is built at the position the search stopped on, before the restore.
            instruction = FormatItem.create(objectFormatter, this);
        }

        objectFormatter.shouldBreakAt(startingEntry);

        return instruction;
    }

    public ReportDefinition getReportDefinition()
    {
        return reportSection;
    }

    /**
     * Set through the cursor's setFormatterFlag; ReportSection also reads it when laying out and
     * counting objects.
     */
    public void setEnded(boolean ended)
    {
        this.ended = ended;
    }

    public boolean isEnded()
    {
        return ended;
    }
}
