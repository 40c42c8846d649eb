package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFormulaFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionDefinitionProvider;

/**
 * Set of constants to be used in cr date-time order formula functions.
 */
public class DateTimeFormatFunctions implements FormulaFunctionDefinitionProvider
{
    /**
     * Built before definitions is set, so the private constructor must not read that array.
     */
    private static FormulaFunctionDefinitionProvider instance = new DateTimeFormatFunctions();

    /**
     * Entries 4 to 7 are Crystal-syntax aliases of entries 0 to 3 and carry the same values, 0
     * through 3. Keep each pair equal when editing.
     */
    private static final FormulaFunctionDefinition[] definitions = {
        new ConstantFormulaFunction("crDateThenTime", "crdatethentime", 0.0),
        new ConstantFormulaFunction("crTimeThenDate", "crtimethendate", 1.0),
        new ConstantFormulaFunction("crDateOnly", "crdateonly", 2.0),
        new ConstantFormulaFunction("crTimeOnly", "crtimeonly", 3.0),
        new ConstantFormulaFunction("DateThenTime", "datethentime", 0.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("TimeThenDate", "timethendate", 1.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("DateOnly", "dateonly", 2.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("TimeOnly", "timeonly", 3.0, true, FormulaInfo.Syntax.crystalSyntax)};

    private DateTimeFormatFunctions()
    {
    }

    public static FormulaFunctionDefinitionProvider getInstance()
    {
        return instance;
    }

    public int getCount()
    {
        // Returns 8: four values, each listed under both spellings.
        return definitions.length;
    }

    public FormulaFunctionDefinition getDefinition(int index)
    {
        return definitions[index];
    }

}
