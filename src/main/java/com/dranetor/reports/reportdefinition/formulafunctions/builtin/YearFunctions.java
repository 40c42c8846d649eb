/*
 * Supplies six formula constants for year display styles: "crLongYear", "crShortYear" and
 * "crNoYear", plus unprefixed aliases with matching values. All of them are served through one
 * shared FormulaFunctionFactory instance.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Provides year style constants for use in formulas.
 */
public class YearFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new YearFunctions();
    private static final FormulaFunctionDefinition[] yearStyles;

    private YearFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        // Returns 6, counting each alias separately.
        return yearStyles.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        // Position and value differ for the first two styles: index 0 is the long year at 1.0, and
        // index 1 is the short year at 0.0.
        return yearStyles[i];
    }

    static
    {
        // Indexes 2 and 5 both hold 2.0 for the no-year style. The aliases repeat the prefixed
        // order shifted by three, so any reordering must touch both halves.
        yearStyles = new FormulaFunctionDefinition[]
        {
            // names with the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("crLongYear",  "crlongyear",  1.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crShortYear", "crshortyear", 0.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crNoYear",    "crnoyear",    2.0),

            // names without the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("LongYear",    "longyear",    1.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("ShortYear",   "shortyear",   0.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("NoYear",      "noyear",      2.0, true, FormulaInfo.Syntax.crystalSyntax),
        };
    }
}
