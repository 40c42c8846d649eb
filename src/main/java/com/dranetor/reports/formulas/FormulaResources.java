/*
 * Gives the formulas package one shared resource factory, which its exceptions receive together
 * with keys such as UnterminatedString and FormulaNotConvertible.
 */
package com.dranetor.reports.formulas;

import com.dranetor.reports.common.CrystalResourcesFactory;

/**
 * The resources of the formulas package: messages of the exceptions raised when a formula
 * function is called.
 */
public final class FormulaResources
{
    private static final CrystalResourcesFactory FACTORY =
        new CrystalResourcesFactory("com.dranetor.reports.formulas.FormulaResources");

    private FormulaResources()
    {
    }

    public static CrystalResourcesFactory getFactory()
    {
        return FACTORY;
    }
}
