/*
 * Pairs a record position with an int kind taken from the constants BLANK to PAGE_BOUNDARY. Each
 * is method tests one kind, and equality needs both kind and position to match. The constructor
 * does not check the kind, so a value outside 0 to 6 makes every is method false.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.reportdefinition.SectionCode;

/**
 * A step of the formatter through the report's records: a record position and what the step is
 * there (the start, a continuation, the end or the last of a record's sections, a blank, or a
 * section or page boundary).
 */
public final class PositionEntry
{
    public static final int BLANK = 0;
    public static final int START = 1;
    public static final int CONTINUATION = 2;
    public static final int END = 3;
    public static final int LAST = 4;
    public static final int SECTION_BOUNDARY = 5;
    public static final int PAGE_BOUNDARY = 6;

    private final RecordPosition position;
    private final int kind;

    public PositionEntry(RecordPosition position, int kind)
    {
        this.position = position;
        this.kind = kind;
    }

    public RecordPosition getPosition()
    {
        return position;
    }

    public int getKind()
    {
        return kind;
    }

    public SectionCode getSectionCode()
    {
        return position.getSection();
    }

    public boolean isBlank()
    {
        return kind == BLANK;
    }

    public boolean isStart()
    {
        return kind == START;
    }

    public boolean isContinuation()
    {
        return kind == CONTINUATION;
    }

    public boolean isEnd()
    {
        return kind == END;
    }

    public boolean isLast()
    {
        return kind == LAST;
    }

    public boolean isSectionBoundary()
    {
        return kind == SECTION_BOUNDARY;
    }

    public boolean isPageBoundary()
    {
        return kind == PAGE_BOUNDARY;
    }

    /**
     * Whether the other entry is a step on the same printed record.
     */
    public boolean isSameRecord(PositionEntry other)
    {
        // Only the print record numbers are compared; kind and section are ignored, so the START
        // and END entries of one record match even though they are not equal. null gives false.
        return other != null && position.getPrintRecordNumber() == other.position.getPrintRecordNumber();
    }

    public boolean equals(Object other)
    {
        return other instanceof PositionEntry && kind == ((PositionEntry) other).kind
            && position.equals(((PositionEntry) other).position);
    }

    public int hashCode()
    {
        // Mixes the kind into the position's hash, so entries that are equal under equals hash
        // alike and entries differing only in kind usually hash differently.
        return 31 * position.hashCode() + kind;
    }

    public String toString()
    {
        return position + ", kind = " + kind;
    }
}
