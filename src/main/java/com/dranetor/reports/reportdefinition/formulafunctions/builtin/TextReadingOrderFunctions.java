package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.functions.ConstantFormulaFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionDefinitionProvider;

/**
 * Set of constants to be used in cr text reading order formula functions.
 */
public class TextReadingOrderFunctions
    implements FormulaFunctionDefinitionProvider
{
    /**
     * Created before definitions is assigned, so the constructor must not read definitions; at
     * that point it is still null.
     */
    private static FormulaFunctionDefinitionProvider instance = new TextReadingOrderFunctions();

    private static final FormulaFunctionDefinition[] definitions = {
        new ConstantFormulaFunction("crLeftToRightTextReadingOrder", "crlefttorighttextreadingorder", 0.0),
        new ConstantFormulaFunction("crRightToLeftTextReadingOrder", "crrighttolefttextreadingorder", 1.0)
    };

    private TextReadingOrderFunctions()
    {
    }

    public static FormulaFunctionDefinitionProvider getInstance()
    {
        return instance;
    }

    public int getCount()
    {
        return definitions.length;
    }

    public FormulaFunctionDefinition getDefinition(int index)
    {
        // Valid indices are 0 and 1; any other index throws ArrayIndexOutOfBoundsException.
        return definitions[index];
    }

}
