package com.dranetor.reports.totaller;

/**
 * The state a totaller keeps of its run, to be written with the report and read back.
 */
public interface TotallerStore
{
}
