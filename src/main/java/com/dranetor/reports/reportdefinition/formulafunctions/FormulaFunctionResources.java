/*
 * Holds the single resource factory that the formula functions' exception messages come from,
 * built once when the class loads.
 */
package com.dranetor.reports.reportdefinition.formulafunctions;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * The resources of the report formula functions: messages of the exceptions they raise.
 */
public final class FormulaFunctionResources
{
    private static final CrystalResourcesFactory FACTORY =
        new CrystalResourcesFactory("com.dranetor.reports.reportdefinition.formulafunctions.FormulaFunctionResources");

    private FormulaFunctionResources()
    {
    }

    public static CrystalResourcesFactory getFactory()
    {
        return FACTORY;
    }
}
