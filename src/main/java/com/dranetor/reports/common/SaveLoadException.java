package com.dranetor.reports.common;

/**
 * Thrown when part of a report definition cannot be saved or loaded.
 */
public class SaveLoadException extends CrystalException
{
    public SaveLoadException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }
}
