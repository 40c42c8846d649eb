/*
 * Marks data that breaks the record layout; it takes no cause, and ArchiveReader.startRecord turns
 * one met while reading a header into RecordNotFoundException.
 */
package com.dranetor.reports.common.archive;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Thrown when the records of an archive are not the ones expected: a record or a version that
 * the reader does not know, or data written in a format that is no longer supported.
 */
public class ArchiveFormatException extends ArchiveException
{
    public ArchiveFormatException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    public ArchiveFormatException(CrystalResourcesFactory factory, String key, Object argument)
    {
        super(factory, key, argument);
    }
}
