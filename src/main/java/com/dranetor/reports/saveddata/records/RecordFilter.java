package com.dranetor.reports.saveddata.records;

/**
 * Decides which records of each batch a filtered index stops on.
 */
interface RecordFilter
{
    /** Whether the record of the batch passes the filter. */
    boolean accepts(int batch, int record);

    /** How many records of the batch pass the filter, as far as known. */
    int countMatches(int batch);

    /** Whether countMatches gave the final count. */
    boolean isCountFinal();
}
