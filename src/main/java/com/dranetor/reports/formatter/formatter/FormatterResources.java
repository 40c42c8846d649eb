/*
 * Keeps one shared resources factory for the formatter's message bundle, created when the class
 * loads. The private constructor keeps the class from being instantiated.
 */
package com.dranetor.reports.formatter.formatter;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * The resources of the formatter: messages of the exceptions raised while formatting.
 */
public final class FormatterResources
{
    /**
     * The bundle name is this class's fully qualified name.
     */
    private static final CrystalResourcesFactory FACTORY =
        new CrystalResourcesFactory("com.dranetor.reports.formatter.formatter.FormatterResources");

    private FormatterResources()
    {
    }

    public static CrystalResourcesFactory getFactory()
    {
        return FACTORY;
    }
}
