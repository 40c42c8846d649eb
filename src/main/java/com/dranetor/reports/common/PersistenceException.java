package com.dranetor.reports.common;

/**
 * Thrown when report data cannot be stored or read back; it may wrap the I/O failure.
 */
public class PersistenceException extends CrystalException
{
    public PersistenceException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    public PersistenceException(Throwable cause)
    {
        super(cause);
    }
}
