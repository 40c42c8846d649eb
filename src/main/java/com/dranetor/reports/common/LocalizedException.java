package com.dranetor.reports.common;

/**
 * An exception whose message is a localized resource string.
 */
public class LocalizedException extends CrystalException
{
    public LocalizedException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }
}
