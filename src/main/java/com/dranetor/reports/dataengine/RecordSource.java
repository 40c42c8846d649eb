package com.dranetor.reports.dataengine;

/**
 * The source a record formatter reads its records from; the record formatter gives none.
 */
public interface RecordSource
{
}
