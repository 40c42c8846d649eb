/*
 * Turns the layout context's current position into one pooled item of a record formatter's walk.
 * create reads the section and group settings at that position, lays the section out with no size
 * limit, and fills an item taken from the formatter's pool. The predicates classify the item only
 * by its section's kind. release clears the item's references and returns it to the pool, so a
 * caller must drop an item once it is released.
 */
package com.dranetor.reports.formatter.records;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.ReportSettings;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.dataengine.PositionEntry;
import com.dranetor.reports.formatter.formatter.objectformatter.FormatState;
import com.dranetor.reports.formatter.formatter.objectformatter.LayoutContext;
import com.dranetor.reports.formatter.formatter.objectformatter.LayoutResult;
import com.dranetor.reports.formatter.formatter.objectformatter.SectionFormatInfo;
import com.dranetor.reports.reportdefinition.ReportSection;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a RecordFormatter's walk: the section at the position the layout context stands on,
 * laid out whole there (its objects show the values of that position's record). What the section
 * is makes the step's kind: a detail heads a record, a group header or footer is a line item of its
 * group's line, the report header leads and the report footer trails. Items are pooled: take them
 * through create, and hand them back through release.
 */
public class FormatItem
{
    /**
     * Unlimited in both directions, so a section is always laid out whole.
     */
    private static final TwipSize UNLIMITED_SIZE = new TwipSize(Integer.MAX_VALUE, Integer.MAX_VALUE);

    private PositionEntry position;
    private PositionEntry endPosition;
    private ReportSection section;
    private ReportSettings settings;
    private SectionFormatInfo formattedSection;
    private int slotIndex;
    /**
     * Set on every acquire, so release returns the item to the pool that last handed it out.
     */
    private Pool pool;

    /**
     * @return the item at the position the layout context stands on, which it stays on; null when
     *     no section is there (past the report's end)
     */
    static FormatItem create(LayoutContext context, RecordFormatter formatter) throws CrystalException
    {
        PositionEntry position = context.getCurrentPosition();
        // The context is set to the position it already stands on, so the section, settings and
        // layout read below all come from that same position.
        context.shouldBreakAt(position);
        ReportSection section = context.getCurrentSection();
        if (section == null)
        {
            // No item is taken from the pool when there is no section, so a null result needs no
            // release.
            return null;
        }
        FormatItem item = formatter.getItemPool().acquire();
        item.position = position;
        // endPosition starts equal to position; setEndPosition moves it when the walk goes on
        // through the record.
        item.endPosition = position;
        item.section = section;
        item.settings = context.getCurrentSettings();
        // Gives -1 when the section's index is not in the line map.
        item.slotIndex = context.getLineMap().indexOf(Integer.valueOf(section.getIndex()));
        // The section is laid out through the formatter's lazy formatter, and formatter.isEnded()
        // is passed on to the layout.
        FormatState state = context.createFullObjectLayout(formatter.getLazyFormatter(), UNLIMITED_SIZE,
            false, 1, 1, null, null, false, true, Integer.MAX_VALUE, new ArrayList(), formatter.isEnded(), false);
        // A suppressed section gives null here, and getFormattedSection passes that null on.
        item.formattedSection = context.createLayoutUnit(state, new LayoutResult());
        return item;
    }

    public PositionEntry getPosition()
    {
        return position;
    }

    /**
     * @return where the record ends: its own position unless the walk stepped through
     *     continuations of it
     */
    public PositionEntry getEndPosition()
    {
        return endPosition;
    }

    void setEndPosition(PositionEntry endPosition)
    {
        this.endPosition = endPosition;
    }

    /**
     * @return the section laid out at the item's position, null when it is suppressed
     */
    public SectionFormatInfo getFormattedSection()
    {
        return formattedSection;
    }

    /**
     * @return the group path of the item's record
     */
    ReportSettings getSettings()
    {
        return settings;
    }

    /**
     * @return the line the item goes into: the group number of its section (0 but for groups)
     */
    int getLineNumber()
    {
        return section.getGroupNumber();
    }

    /**
     * @return the number of lines of the item's record: the group levels it lies in
     */
    int getLineCount()
    {
        return settings.getLevel();
    }

    /**
     * @return the slot of the item in its line: its section's place in the layout context's line
     *     map, -1 when it is not there
     */
    int getSlotIndex()
    {
        return slotIndex;
    }

    boolean isRecordHead()
    {
        return section.isDetail();
    }

    boolean isLineItem()
    {
        return section.isGroupHeader() || section.isGroupFooter();
    }

    boolean isLeading()
    {
        return section.isReportHeader();
    }

    boolean isTrailer()
    {
        return section.isReportFooter();
    }

    boolean isBreak()
    {
        return section.isPageHeader() || section.isPageFooter();
    }

    boolean isSectionEnd()
    {
        return position.isSectionBoundary();
    }

    boolean isInvalid()
    {
        // create does not reject such an item; callers have to check for it.
        return !position.getPosition().isValidRecord();
    }

    /**
     * Hands the item back to its pool; it must not be used afterwards.
     */
    void release()
    {
        // References are dropped before pooling so a free item holds no section or layout; pool
        // and slotIndex stay set until the item is created again.
        position = endPosition = null;
        section = null;
        settings = null;
        formattedSection = null;
        pool.release(this);
    }

    /**
     * The free items, handed out again before new ones are made.
     */
    static class Pool
    {
        private final List free = new ArrayList();

        FormatItem acquire()
        {
            // The most recently freed item is reused first, so the pool works as a stack; a new
            // item is made only when none is free.
            FormatItem item = free.isEmpty() ? new FormatItem() : (FormatItem) free.remove(free.size() - 1);
            item.pool = this;
            return item;
        }

        void release(FormatItem item)
        {
            // The free list grows to the largest number of items released at once, and only
            // acquire removes from it.
            free.add(item);
        }
    }
}
