package com.dranetor.reports.common;

/**
 * Wraps a failure met while copying an object through a storage stream.
 */
public class StorageException extends CrystalException
{
    public StorageException(Throwable cause)
    {
        super(cause);
    }
}
