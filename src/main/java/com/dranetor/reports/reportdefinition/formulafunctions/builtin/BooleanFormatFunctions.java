/*
 * Exposes ten constant definitions that name boolean format styles for formulas, served from one
 * static table through the FormulaFunctionFactory methods. Five prefixed names take the values 0.0
 * to 4.0, and five unprefixed aliases repeat those values in the same order. The table is filled
 * once during class initialization, before getInstance can hand out the singleton, and nothing
 * here changes it afterwards.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Provides boolean format style constants for use in formulas.
 */
public class BooleanFormatFunctions implements FormulaFunctionFactory
{
    /**
     * The singleton has no state of its own; every call reads the shared static table.
     */
    private static FormulaFunctionFactory instance = new BooleanFormatFunctions();
    private static final FormulaFunctionDefinition[] booleanStyles;

    private BooleanFormatFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        // Prefixed and unprefixed names are counted separately, so this returns 10, not 5.
        return booleanStyles.length;
    }

    public FormulaFunctionDefinition getFunction(int i)
    {
        return booleanStyles[i];
    }

    static
    {
        // Entries are listed in value order, so for the first five the array index equals the
        // constant. For example, getFunction(3) yields "crYOrN" with 3.0, and getFunction(8)
        // yields its alias "YOrN", also 3.0.
        booleanStyles = new FormulaFunctionDefinition[]
        {
            // names with the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("crTrueOrFalse",   "crtrueorfalse",   0.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crTOrF",         "crtorf",          1.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crYesOrNo",      "cryesorno",       2.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crYOrN",         "cryorn",          3.0),
            new com.dranetor.reports.formulas.functions.ConstantFunction("crOneOrZero",    "croneorzero",     4.0),

            // names without the "cr" prefix
            new com.dranetor.reports.formulas.functions.ConstantFunction("TrueOrFalse",    "trueorfalse",     0.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("TOrF",           "torf",            1.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("YesOrNo",        "yesorno",         2.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("YOrN",           "yorn",            3.0, true, FormulaInfo.Syntax.crystalSyntax),
            new com.dranetor.reports.formulas.functions.ConstantFunction("OneOrZero",      "oneorzero",       4.0, true, FormulaInfo.Syntax.crystalSyntax),
        };
    }
}
