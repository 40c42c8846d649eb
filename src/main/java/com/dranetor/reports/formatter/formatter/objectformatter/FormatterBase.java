/*
 * Fixes the order every object formatter follows. The subclass does its work in formatContent,
 * which may set suppressed or resultFormat, and only then is its formatted object asked for.
 * format turns these outcomes into the flags of the caller's LayoutResult, which it otherwise
 * leaves alone.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.formatter.formatter.FormatterException;

/**
 * The base of the object formatters: formats one object in the state it is given into a formatted
 * object, and tells in the layout result how that went.
 */
public abstract class FormatterBase
{
    protected final FormatState formatState;

    /** set by the subclass when the object is not shown: it then gives no formatted object */
    protected boolean suppressed = false;

    /** the state the object ends in when it continues past the space given; null when complete */
    protected ChildFormat resultFormat = null;

    protected FormatterBase(FormatState formatState)
    {
        this.formatState = formatState;
    }

    /**
     * @return the formatted object; null when it is suppressed (finished) or there was no room
     *     for it (noRoom)
     */
    public FormatObject format(LayoutResult result) throws FormatterException
    {
        // Must come first: suppressed and resultFormat only mean something after formatContent has
        // run.
        formatContent();
        if (suppressed)
        {
            result.finished = true;
            return null;
        }
        FormatObject object = getFormatObject();
        if (object == null)
        {
            result.noRoom = true;
            return null;
        }
        // A formatter that leaves resultFormat null reports finished. One that sets it reports
        // unfinished and hands that state on as the state to continue from on the next page.
        result.nextPageState = resultFormat;
        result.finished = resultFormat == null;
        return object;
    }

    protected abstract void formatContent() throws FormatterException;

    protected abstract FormatObject getFormatObject();
}
