/*
 * Signals a record that was required but missing, reported through the common resource factory
 * under the "RecordNotFound" key.
 */
package com.dranetor.reports.common.archive;

import com.dranetor.reports.common.CommonResources;

/**
 * Thrown when a record that must follow is not there: the record that closes the enclosing part,
 * or the end of the data, comes first.
 */
public class RecordNotFoundException extends ArchiveFormatException
{
    public RecordNotFoundException()
    {
        super(CommonResources.getFactory(), "RecordNotFound");
    }

    /**
     * @param recordType the type of the record looked for.
     */
    public RecordNotFoundException(int recordType)
    {
        // The missing record's type is passed along with the message key as an argument.
        super(CommonResources.getFactory(), "RecordNotFound", Integer.valueOf(recordType));
    }
}
