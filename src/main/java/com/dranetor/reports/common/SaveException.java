package com.dranetor.reports.common;

/**
 * Thrown when a value cannot be stored to an archive.
 */
public class SaveException extends CrystalException
{
    public SaveException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    public SaveException(CrystalResourcesFactory factory, String key, Throwable cause)
    {
        super(factory, key, cause);
    }
}
