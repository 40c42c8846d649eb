/*
 * A plain mutable holder that a caller creates empty and a formatter fills in. Its booleans start
 * false and its states null, and FormatterBase sets only finished, noRoom and nextPageState.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

/**
 * What laying out one object on the current page gave: whether it finished, whether there was no
 * room for it at all, whether it was deferred, and the states to continue it from (after the page
 * break, for its row, for a deferred or a trailing part, and the parts that overflowed above or
 * below the page).
 */
public class LayoutResult
{
    public boolean finished;
    public boolean noRoom;
    public boolean deferred;
    public ChildFormat nextPageState;
    public ChildFormat rowState;
    public ChildFormat deferredState;
    public ChildFormat trailingState;
    public ChildFormat leadingOverflow;
    public ChildFormat trailingOverflow;
}
