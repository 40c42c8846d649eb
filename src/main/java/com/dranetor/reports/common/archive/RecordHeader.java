/*
 * Plain mutable holder for a record's type, layout version and data length, as read from an
 * archive header.
 */
package com.dranetor.reports.common.archive;

/**
 * The header of one record of an archive: the record's type, the version of its layout and the
 * number of data bytes that follow the header.
 */
public class RecordHeader
{
    public int recordType;
    public int version;
    public int length;
}
