package com.dranetor.reports.formatter.records;

import com.dranetor.reports.common.CrystalException;

/**
 * The interface implemented by the model of the actual record set.
 */
public interface RecordCursor
{
    /**
     * @return the trailer record, may be null
     */
    public FormatItem getTrailer() throws CrystalException;

    /**
     * @return the end of the group the current record belongs to
     */
    public FormatItem getUnderlying() throws CrystalException;

    /**
     * @return the leading record
     */
    public FormatItem getLeading() throws CrystalException;

    /**
     * @return the end of the current record
     */
    public FormatItem getCached() throws CrystalException;

    /**
     * @return the last line index of the current record
     */
    public int getLastIndex();

    /**
     * @param lineIndex line number
     * @return the LineBuffer of that line
     */
    public LineBuffer findBuffer(int lineIndex);

    /**
     * @return the current record
     */
    public FormatItem getCurrent() throws CrystalException;

    /**
     * In FormatCursor, true when the current record ended at the formatter's last position.
     */
    public boolean isCurrentKeep();

    /**
     * In FormatCursor each pending flag starts true and turns false once the matching getter runs.
     */
    public boolean isTrailerPending();

    public boolean isLeadingPending();

    public boolean isCachedPending();

    public boolean isUnderlyingPending();

    /**
     * @param lineIndex line number
     * @return true if an object was put into that line
     */
    public boolean isBufferAdded(int lineIndex);

    /**
     * @param shouldMake
     */
    public void setFormatterFlag(boolean shouldMake);

    /**
     * @return the name of the report being cursored
     */
    public String getFormatName();
}
