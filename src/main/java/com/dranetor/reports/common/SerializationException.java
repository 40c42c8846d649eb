package com.dranetor.reports.common;

/**
 * Thrown when an object cannot be restored from its saved form.
 */
public class SerializationException extends CrystalException
{
    public SerializationException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }
}
