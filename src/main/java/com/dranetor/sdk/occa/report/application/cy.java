package com.dranetor.sdk.occa.report.application;

/**
 * How much of a batch of a rowset has been fetched: nothing (if_), only the record key of its
 * last record (for_), the record keys of its records (int_), or the whole records (new_).
 */
final class cy
{
    static final cy if_ = new cy();
    static final cy for_ = new cy();
    static final cy int_ = new cy();
    static final cy new_ = new cy();

    private cy()
    {
    }
}
