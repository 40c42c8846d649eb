package com.dranetor.reports.formatter.records;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple implementation of the record cursor. It hosts several LineBuffers
 * holding the objects which have been parsed for the current record.
 */
public class FormatCursor implements RecordCursor
{
    /**
     * Only way to build a cursor; RecordFormatter.nextRecord calls it when reading its first
     * record.
     */
    public static FormatCursor create(RecordFormatter cursorParm)
    {
        return new FormatCursor(cursorParm);
    }

    /**
     * The current record
     */
    private FormatItem current = null;

    /**
     * The leading record
     */
    private FormatItem leading;

    /**
     * The record located by the formatter for the end of the current record
     */
    private FormatItem cached;
    private boolean currentKeep;

    /**
     * The trailer record
     */
    private FormatItem trailer;

    /**
     * The record located by the formatter for the end of the group
     */
    private FormatItem cachedUnderlying;

    /**
     * LineBuffers indexed by line number
     */
    private List buffers;

    private RecordFormatter formatter;
    private boolean leadingPending;
    private boolean cachedPending;
    private boolean trailerPending;
    private boolean underlyingPending;
    private boolean cachedFlag;

    private FormatCursor(RecordFormatter formatterParm)
    {
        buffers = new ArrayList<LineBuffer>();
        formatter = formatterParm;
        currentKeep = false;
        cachedUnderlying = trailer = cached = leading = null;
        // All pending flags start true, so each value reads as unread before its getter runs.
        underlyingPending = trailerPending = cachedPending = leadingPending = cachedFlag = true;
    }

    /**
     * Accept the leading record for inspection
     *
     * @param formatItemParm The record
     */
    void setLeading(FormatItem formatItemParm)
    {
        leading = formatItemParm;
        // A new leading record counts as unread until getLeading is called.
        leadingPending = true;
    }

    /**
     * Accept the trailer record for inspection
     *
     * @param formatItemParm The trailer record
     */
    void setTrailer(FormatItem formatItemParm)
    {
        trailer = formatItemParm;
        // As with setLeading, a new trailer counts as unread until getTrailer is called.
        trailerPending = true;
    }

    /**
     * Take the next object as the new current, releasing the previous one.
     *
     * @param formatItemParm The new current object
     * @param currentKeepParm keep flag of the new current object
     */
    void setCurrent(FormatItem formatItemParm, boolean currentKeepParm)
    {
        if (null != current)
        {
            FormatItem outGoing = current;
            // current is cleared before the release, so it never points at a released item.
            current = null;

            outGoing.release();
        }

        current = formatItemParm;
        cached = null;
        currentKeep = currentKeepParm;
        // Raised for each new current; getCurrent lowers it.
        cachedFlag = true;
    }

    /**
     * Puts the object into the LineBuffer of its line, creating the buffer
     * if needed
     *
     * @param formatItemParm The object to add
     */
    void addRecord(FormatItem formatItemParm)
    {
        // Line numbers index buffers directly from 0; lines never seen stay null in the list.
        int idx = formatItemParm.getLineNumber();

        while (buffers.size() <= idx)
            buffers.add(null);

        LineBuffer bufferLine = null;
        bufferLine = (LineBuffer) buffers.get(idx);
        if (null == bufferLine)
        {
            bufferLine = new LineBuffer(formatter, idx);
            buffers.set(idx, bufferLine);
        }
        bufferLine.put(formatItemParm);
    }

    /**
     * @return the current record
     */
    public FormatItem getCurrent() throws CrystalException
    {
        Assertions.check(current != null);

        cachedFlag = false;
        return current;
    }

    /**
     * Returns the buffer for the given 1-based index.
     *
     * @param bufferIndexParm 1-based buffer index
     * @return LineBuffer if it exists, otherwise null
     */
    LineBuffer findBuffer2(int bufferIndexParm)
    {
        // 1-based, unlike findBuffer: 1 maps to buffers[0]; 0, negatives and numbers past the size
        // give null instead of throwing.
        return (bufferIndexParm <= 0) || (buffers == null) || (buffers.size() < bufferIndexParm) ? null : (LineBuffer) buffers.get(bufferIndexParm - 1);
    }

    /**
     * @return FormatItem the trailer, may be null
     */
    public FormatItem getTrailer() throws CrystalException
    {
        trailerPending = false;

        return trailer;
    }

    /**
     * Locate the end of the group the current record belongs to.
     * The lookup is made once.
     *
     * @return FormatItem
     */
    public FormatItem getUnderlying() throws CrystalException
    {
        // underlyingPending is only set in the constructor, so the formatter is asked at most once
        // per cursor, even when it finds nothing.
        if (null == cachedUnderlying && underlyingPending)
            cachedUnderlying = formatter.seekGroupEnd(current);

        underlyingPending = false;
        return cachedUnderlying;
    }

    /**
     * @return FormatItem the leading record
     */
    public FormatItem getLeading() throws CrystalException
    {
        Assertions.check(null != leading);
        leadingPending = false;
        return leading;
    }

    /**
     * Locate the end of the current record through the formatter.
     *
     * @return FormatItem
     */
    public FormatItem getCached() throws CrystalException
    {
        // Unlike getUnderlying, a null result is looked up again on every call.
        if (null == cached)
        {
            cached = formatter.seekRecordEnd(current);
        }
        cachedPending = false;

        return cached;
    }

    /**
     * @return the last line index of the current record
     */
    public int getLastIndex()
    {
        FormatItem sentinel = current;

        // A record with no lines gives -1.
        int rCount = sentinel.getLineCount();

        return rCount - 1;
    }

    /**
     * Returns the numbered lineBuffer
     *
     * @return LineBuffer
     */
    public LineBuffer findBuffer(int bufferIndexParm)
    {
        // 0-based and unchecked: an index past the list throws, and a line never filled gives
        // null.
        return (LineBuffer) buffers.get(bufferIndexParm);
    }

    /**
     * @return boolean
     */
    public boolean isCurrentKeep()
    {
        return currentKeep;
    }

    /**
     * @return boolean
     */
    public boolean isTrailerPending()
    {
        return trailerPending;
    }

    /**
     * @return boolean
     */
    public boolean isLeadingPending()
    {
        return leadingPending;
    }

    /**
     * @return boolean
     */
    public boolean isCachedPending()
    {
        return cachedPending;
    }

    /**
     * @return boolean
     */
    public boolean isUnderlyingPending()
    {
        return underlyingPending;
    }

    /**
     * Tells whether an object was put into the buffer. Does not create
     * the buffer if it doesn't exist.
     *
     * @param targetBufferNumber int
     * @return boolean
     */
    public boolean isBufferAdded(int targetBufferNumber)
    {
        // The index must be below the list size; an empty entry gives false.
        LineBuffer line = (LineBuffer) buffers.get(targetBufferNumber);
        if (null == line)
            return false;
        else
            return line.isAdded();
    }

    public void setFormatterFlag(boolean offOn)
    {
        // Once set, RecordFormatter.forSection returns null and ReportSection drops formatted
        // subreports.
        formatter.setEnded(offOn);
    }

    void advanceBuffer(int targetBufferParm, int newLineParm)
    {
        // The buffer for targetBufferParm must already exist.
        findBuffer(targetBufferParm).advance(newLineParm);
    }

    /**
     * Trims all the LineBuffers in the set
     */
    void trimBuffers()
    {
        // Runs before each new record is read; every entry of the list is trimmed.
        int count = buffers.size();
        for (int i = 0; i < count; i++)
        {
            LineBuffer bufferLine = (LineBuffer) buffers.get(i);
            if (null != bufferLine)
                bufferLine.trim();
        }
    }

    /**
     * Report the name of the report being cursored
     */
    public String getFormatName()
    {
        return formatter.getReportDefinition().getReportDocument().getName();
    }
}
