/*
 * Serves a fixed table of named numeric alignment constants through the FormulaFunctionFactory
 * interface, using one shared instance. Callers get the instance from getInstance, read
 * getFunctionCount, then fetch each entry by index with getFunction. The table is built once
 * during class initialization and never reassigned, so the count and each index stay stable.
 */
package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionFactory;

/**
 * Set of constants to be used in cr alignment formula functions.
 */
public class AlignmentFunctions implements FormulaFunctionFactory
{
    /**
     * Static fields initialize in textual order, so this runs before definitions is set. The
     * constructor must therefore never read definitions, or it would see null.
     */
    private static FormulaFunctionFactory instance = new AlignmentFunctions();

    /**
     * Eighteen entries: nine cr-prefixed names, then the same nine names without the prefix. Each
     * entry pairs a name with its lowercased spelling and a value, and each mirrored pair shares
     * that value; for example, crRightAligned and RightAligned both give 3.0. Values do not follow
     * list order (3.0 comes before 2.0), and both default names use 0.0. The last four cr entries
     * add true, and every unprefixed entry adds true and crystalSyntax.
     */
    private static final FormulaFunctionDefinition[] definitions = {
        new ConstantFunction("crDefaultHorAligned", "crdefaulthoraligned", 0.0),
        new ConstantFunction("crLeftAligned", "crleftaligned", 1.0),
        new ConstantFunction("crRightAligned", "crrightaligned", 3.0),
        new ConstantFunction("crCenteredHorizontally", "crcenteredhorizontally", 2.0),
        new ConstantFunction("crJustified", "crjustified", 4.0),
        new ConstantFunction("crDefaultVerAligned", "crdefaultveraligned", 0.0, true),
        new ConstantFunction("crTopAligned", "crtopaligned", 6.0, true),
        new ConstantFunction("crBottomAligned", "crbottomaligned", 8.0, true),
        new ConstantFunction("crCenteredVertically", "crcenteredvertically", 7.0, true),
        new ConstantFunction("DefaultHorAligned", "defaulthoraligned", 0.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("LeftAligned", "leftaligned", 1.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("RightAligned", "rightaligned", 3.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("CenteredHorizontally", "centeredhorizontally", 2.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("Justified", "justified", 4.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("DefaultVerAligned", "defaultveraligned", 0.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("TopAligned", "topaligned", 6.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("BottomAligned", "bottomaligned", 8.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFunction("CenteredVertically", "centeredvertically", 7.0, true, FormulaInfo.Syntax.crystalSyntax)};

    /**
     * Being private, the constructor keeps instance as the only object of this class.
     */
    private AlignmentFunctions()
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
     * Valid indices run from 0 to getFunctionCount() minus 1. Any other index, negatives included,
     * throws ArrayIndexOutOfBoundsException.
     */
    public FormulaFunctionDefinition getFunction(int index)
    {
        return definitions[index];
    }

}
