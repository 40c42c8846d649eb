/*
 * A closed set of four constants. The private constructor stops any other instance from being
 * made, so states compare with == and carry no values of their own.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * How much of a batch of a rowset has been fetched: nothing (if_), only the record key of its
 * last record (for_), the record keys of its records (int_), or the whole records (new_).
 */
final class RecordBatchFetchState
{
    static final RecordBatchFetchState if_ = new RecordBatchFetchState();
    static final RecordBatchFetchState for_ = new RecordBatchFetchState();
    static final RecordBatchFetchState int_ = new RecordBatchFetchState();
    static final RecordBatchFetchState new_ = new RecordBatchFetchState();

    private RecordBatchFetchState()
    {
    }
}
