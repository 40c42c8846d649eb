package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFormulaFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionDefinitionProvider;

/**
 * Set of constants to be used in cr hour format formula functions.
 */
public class HourFormatFunctions implements FormulaFunctionDefinitionProvider
{
    private static FormulaFunctionDefinitionProvider instance = new HourFormatFunctions();

    /**
     * Array order differs from the values: crNoHour is 2, crLeadingZeroHour 0, crNumericHour 1, so
     * a value cannot be derived from an index. The unprefixed Crystal-syntax entries reuse the
     * same three numbers.
     */
    private static final FormulaFunctionDefinition[] definitions = {
        new ConstantFormulaFunction("crNoHour", "crnohour", 2.0),
        new ConstantFormulaFunction("crLeadingZeroHour", "crleadingzerohour", 0.0),
        new ConstantFormulaFunction("crNumericHour", "crnumerichour", 1.0),
        new ConstantFormulaFunction("NoHour", "nohour", 2.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("LeadingZeroHour", "leadingzerohour", 0.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("NumericHour", "numerichour", 1.0, true, FormulaInfo.Syntax.crystalSyntax)};

    private HourFormatFunctions()
    {
    }

    public static FormulaFunctionDefinitionProvider getInstance()
    {
        return instance;
    }

    public int getCount()
    {
        // Returns 6: three hour formats, two spellings each.
        return definitions.length;
    }

    public FormulaFunctionDefinition getDefinition(int index)
    {
        return definitions[index];
    }

}
