/*
 * Supplies the single resource factory, bound to this class's bundle name, that query engine
 * exceptions look their message keys up in; the private constructor stops instances being made.
 */
package com.dranetor.reports.queryengine;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * The resources of the query engine: messages of the exceptions raised by connections, their
 * properties and the links between tables.
 */
public final class QueryEngineResources
{
    private static final CrystalResourcesFactory FACTORY =
        new CrystalResourcesFactory("com.dranetor.reports.queryengine.QueryEngineResources");

    private QueryEngineResources()
    {
    }

    public static CrystalResourcesFactory getFactory()
    {
        return FACTORY;
    }
}
