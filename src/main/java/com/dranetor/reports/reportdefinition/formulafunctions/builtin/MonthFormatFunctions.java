package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFormulaFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionDefinitionProvider;

/**
 * Set of constants to be used in cr month format formula functions.
 */
public class MonthFormatFunctions implements FormulaFunctionDefinitionProvider
{
    private static FormulaFunctionDefinitionProvider instance = new MonthFormatFunctions();

    /**
     * Values 0 to 4 appear twice, first with the cr prefix, then as Crystal-syntax aliases in the
     * same order. Each entry carries its own value, independent of its array position, so
     * reordering keeps values but renumbering changes them. Keep each alias equal to its cr twin.
     */
    private static final FormulaFunctionDefinition[] definitions = {new ConstantFormulaFunction("crNumericMonth", "crnumericmonth", 0.0), new ConstantFormulaFunction("crLeadingZeroMonth", "crleadingzeromonth", 1.0), new ConstantFormulaFunction("crShortMonth", "crshortmonth", 2.0), new ConstantFormulaFunction("crLongMonth", "crlongmonth", 3.0), new ConstantFormulaFunction("crNoMonth", "crnomonth", 4.0), new ConstantFormulaFunction("NumericMonth", "numericmonth", 0.0, true, FormulaInfo.Syntax.crystalSyntax),
                                                                                                  new ConstantFormulaFunction("LeadingZeroMonth", "leadingzeromonth", 1.0, true, FormulaInfo.Syntax.crystalSyntax),
                                                                                                  new ConstantFormulaFunction("ShortMonth", "shortmonth", 2.0, true, FormulaInfo.Syntax.crystalSyntax),
                                                                                                  new ConstantFormulaFunction("LongMonth", "longmonth", 3.0, true, FormulaInfo.Syntax.crystalSyntax),
                                                                                                  new ConstantFormulaFunction("NoMonth", "nomonth", 4.0, true, FormulaInfo.Syntax.crystalSyntax)};

    private MonthFormatFunctions()
    {
    }

    public static FormulaFunctionDefinitionProvider getInstance()
    {
        return instance;
    }

    public int getCount()
    {
        // Returns 10, counting each month format once per spelling.
        return definitions.length;
    }

    public FormulaFunctionDefinition getDefinition(int index)
    {
        // Indices run 0..9; others throw ArrayIndexOutOfBoundsException.
        return definitions[index];
    }

}
