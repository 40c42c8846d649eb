/*
 * Wraps a record position so the formatter can ask where it stands. START_OF_DATA and END_OF_DATA
 * wrap the extreme positions, and equality, hashing and text all come from the wrapped position.
 */
package com.dranetor.reports.dataengine;

import com.dranetor.reports.reportdefinition.SectionCode;

/**
 * Where the formatter stands in the report's data: a record position, or the start or the end of
 * the data (the least and the greatest record positions).
 */
public final class DataPosition
{
    public static final DataPosition START_OF_DATA = new DataPosition(RecordPosition.MIN_POSITION);
    public static final DataPosition END_OF_DATA = new DataPosition(RecordPosition.MAX_POSITION);

    private final RecordPosition position;

    public DataPosition(RecordPosition position)
    {
        this.position = position;
    }

    public RecordPosition getRecordPosition()
    {
        return position;
    }

    public SectionCode getSectionCode()
    {
        return position.getSection();
    }

    public boolean isStartOfData()
    {
        // Needs the whole position to equal the minimum, while isEndOfData checks only the print
        // record number. Any position whose record number is MAX_RECORD_NUMBER therefore counts as
        // the end, whatever its section.
        return position.equals(RecordPosition.MIN_POSITION);
    }

    public boolean isEndOfData()
    {
        return position.getPrintRecordNumber() == RecordPosition.MAX_RECORD_NUMBER;
    }

    public boolean isDetail()
    {
        return position.isDetail();
    }

    /**
     * A group header or footer.
     */
    public boolean isGroupSection()
    {
        return position.isGroupHeader() || position.isGroupFooter();
    }

    public boolean equals(Object other)
    {
        return other instanceof DataPosition && position.equals(((DataPosition) other).position);
    }

    public int hashCode()
    {
        return position.hashCode();
    }

    public String toString()
    {
        return position.toString();
    }
}
