/*
 * Saved data exception built from a message key of a resource factory, with an optional message
 * argument and optional cause.
 */
package com.dranetor.reports.saveddata;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * Raised by the saved data when records cannot be stored, spilled, sorted or read back.
 */
public class SavedDataException extends CrystalException
{
    /**
     * Message key only, with no argument and no cause.
     */
    public SavedDataException(CrystalResourcesFactory factory, String key)
    {
        super(factory, key);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public SavedDataException(CrystalResourcesFactory factory, String key, Throwable cause)
    {
        super(factory, key, cause);
    }

    public SavedDataException(CrystalResourcesFactory factory, String key, Object argument)
    {
        super(factory, key, argument);
    }

    /**
     * Carries both a message argument and the underlying cause.
     */
    public SavedDataException(CrystalResourcesFactory factory, String key, Object argument, Throwable cause)
    {
        super(factory, key, argument, cause);
    }
}
