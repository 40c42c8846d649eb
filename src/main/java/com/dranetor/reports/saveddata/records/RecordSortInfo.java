package com.dranetor.reports.saveddata.records;

/**
 * The order the records of a data view are stored in, as the database or the saved data gives
 * them; a view sorts them by its own sort fields.
 */
public class RecordSortInfo
{
}
