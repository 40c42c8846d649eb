/*
 * Holds the single resource factory for saved data exception messages, built once when the class
 * loads.
 */
package com.dranetor.reports.saveddata;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * The resources of the saved data: messages of the exceptions raised while records are stored,
 * spilled, sorted and read back.
 */
public final class SavedDataResources
{
    private static final CrystalResourcesFactory FACTORY =
        new CrystalResourcesFactory("com.dranetor.reports.saveddata.SavedDataResources");

    private SavedDataResources()
    {
    }

    public static CrystalResourcesFactory getFactory()
    {
        return FACTORY;
    }
}
