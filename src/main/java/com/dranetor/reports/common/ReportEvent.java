/*
 * Carries only includeHint, which is false until a subclass or package class sets it.
 */
package com.dranetor.reports.common;

/**
 * Base of the events that a report document sends with a change. includeHint tells the listeners
 * that the event carries a hint about what to refresh.
 */
public abstract class ReportEvent
{
    protected boolean includeHint;
}
