/*
 * Holds the single resource factory that the data interface's exceptions take their message keys
 * from.
 */
package com.dranetor.reports.reportdefinition.datainterface;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * The resources of the data interface: messages of the exceptions raised about the report's
 * database tables, fields and links.
 */
public final class DataInterfaceResources
{
    /**
     * Built once when the class loads, and named after this class's fully qualified name.
     */
    private static final CrystalResourcesFactory FACTORY =
        new CrystalResourcesFactory("com.dranetor.reports.reportdefinition.datainterface.DataInterfaceResources");

    private DataInterfaceResources()
    {
    }

    public static CrystalResourcesFactory getFactory()
    {
        return FACTORY;
    }
}
