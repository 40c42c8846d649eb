/*
 * Serves the month-format constants as one shared FormulaFunctionFactory. Callers read the count
 * and then each entry by position, from a table fixed once the class initializes.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Set of constants to be used in cr month format formula functions.
 */
public class MonthFormatFunctions implements FormulaFunctionFactory
{
    private static FormulaFunctionFactory instance = new MonthFormatFunctions();

    /**
     * Ten entries. The cr-prefixed names at indices 0 to 4 have values 0.0 to 4.0, matching their
     * index. The unprefixed mirrors at indices 5 to 9 repeat those values and add true and
     * crystalSyntax, so getFunction(7) is ShortMonth with 2.0, not 7.0.
     */
    private static final FormulaFunctionDefinition[] definitions = {new ConstantFunction("crNumericMonth", "crnumericmonth", 0.0), new ConstantFunction("crLeadingZeroMonth", "crleadingzeromonth", 1.0), new ConstantFunction("crShortMonth", "crshortmonth", 2.0), new ConstantFunction("crLongMonth", "crlongmonth", 3.0), new ConstantFunction("crNoMonth", "crnomonth", 4.0), new ConstantFunction("NumericMonth", "numericmonth", 0.0, true, FormulaInfo.Syntax.crystalSyntax),
                                                                                                  new ConstantFunction("LeadingZeroMonth", "leadingzeromonth", 1.0, true, FormulaInfo.Syntax.crystalSyntax),
                                                                                                  new ConstantFunction("ShortMonth", "shortmonth", 2.0, true, FormulaInfo.Syntax.crystalSyntax),
                                                                                                  new ConstantFunction("LongMonth", "longmonth", 3.0, true, FormulaInfo.Syntax.crystalSyntax),
                                                                                                  new ConstantFunction("NoMonth", "nomonth", 4.0, true, FormulaInfo.Syntax.crystalSyntax)};

    /**
     * Being private, the constructor leaves the static instance as the only object.
     */
    private MonthFormatFunctions()
    {
    }

    public static FormulaFunctionFactory getInstance()
    {
        return instance;
    }

    public int getFunctionCount()
    {
        return definitions.length;
    }

    /**
     * Valid indices are 0 to 9. Any other index throws ArrayIndexOutOfBoundsException.
     */
    public FormulaFunctionDefinition getFunction(int index)
    {
        return definitions[index];
    }

}
