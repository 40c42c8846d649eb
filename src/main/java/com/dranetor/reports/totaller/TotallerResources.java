/*
 * Holds one shared resources factory, made once when the class loads and keyed by this class's
 * fully qualified name. Totaller exceptions take this factory together with a message key such as
 * GridUnreadable or GroupsFinished.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * The resources of the totaller: messages of the exceptions raised while totalling and while the
 * totalled grids are saved or loaded.
 */
public final class TotallerResources
{
    private static final CrystalResourcesFactory FACTORY =
        new CrystalResourcesFactory("com.dranetor.reports.totaller.TotallerResources");

    private TotallerResources()
    {
    }

    public static CrystalResourcesFactory getFactory()
    {
        return FACTORY;
    }
}
