package com.dranetor.reports.common;

/**
 * The state of a report's printing, as the report definition gives it.
 */
public interface PrintState
{
}
