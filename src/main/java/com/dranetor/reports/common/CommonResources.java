/*
 * Holds one shared factory, built once when the class loads, for the bundle named after this
 * class. The private constructor prevents instances.
 */
package com.dranetor.reports.common;

/**
 * The resources of the common package: messages of exceptions raised by shared code.
 */
public final class CommonResources
{
    private static final CrystalResourcesFactory FACTORY =
        new CrystalResourcesFactory("com.dranetor.reports.common.CommonResources");

    private CommonResources()
    {
    }

    public static CrystalResourcesFactory getFactory()
    {
        return FACTORY;
    }
}
