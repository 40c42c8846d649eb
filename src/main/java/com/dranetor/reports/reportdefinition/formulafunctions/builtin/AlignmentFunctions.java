package com.dranetor.reports.reportdefinition.formulafunctions.builtin;

import com.dranetor.reports.formulas.FormulaFunctionDefinition;
import com.dranetor.reports.formulas.FormulaInfo;
import com.dranetor.reports.formulas.functions.ConstantFormulaFunction;
import com.dranetor.reports.formulas.functions.FormulaFunctionDefinitionProvider;

/**
 * Set of constants to be used in cr alignment formula functions.
 */
public class AlignmentFunctions implements FormulaFunctionDefinitionProvider
{
    private static FormulaFunctionDefinitionProvider instance = new AlignmentFunctions();

    /**
     * Horizontal values are 0 to 4 and vertical ones 6 to 8; no entry uses 5. Both defaults share
     * 0, so the value alone does not tell which axis it belongs to. Right is 3 and
     * centered-horizontally 2, and top, bottom and centered-vertically are 6, 8 and 7, so array
     * order does not match value order. Vertical cr entries pass the extra true flag that every
     * unprefixed Crystal-syntax entry also passes.
     */
    private static final FormulaFunctionDefinition[] definitions = {
        new ConstantFormulaFunction("crDefaultHorAligned", "crdefaulthoraligned", 0.0),
        new ConstantFormulaFunction("crLeftAligned", "crleftaligned", 1.0),
        new ConstantFormulaFunction("crRightAligned", "crrightaligned", 3.0),
        new ConstantFormulaFunction("crCenteredHorizontally", "crcenteredhorizontally", 2.0),
        new ConstantFormulaFunction("crJustified", "crjustified", 4.0),
        new ConstantFormulaFunction("crDefaultVerAligned", "crdefaultveraligned", 0.0, true),
        new ConstantFormulaFunction("crTopAligned", "crtopaligned", 6.0, true),
        new ConstantFormulaFunction("crBottomAligned", "crbottomaligned", 8.0, true),
        new ConstantFormulaFunction("crCenteredVertically", "crcenteredvertically", 7.0, true),
        new ConstantFormulaFunction("DefaultHorAligned", "defaulthoraligned", 0.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("LeftAligned", "leftaligned", 1.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("RightAligned", "rightaligned", 3.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("CenteredHorizontally", "centeredhorizontally", 2.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("Justified", "justified", 4.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("DefaultVerAligned", "defaultveraligned", 0.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("TopAligned", "topaligned", 6.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("BottomAligned", "bottomaligned", 8.0, true, FormulaInfo.Syntax.crystalSyntax),
        new ConstantFormulaFunction("CenteredVertically", "centeredvertically", 7.0, true, FormulaInfo.Syntax.crystalSyntax)};

    private AlignmentFunctions()
    {
    }

    public static FormulaFunctionDefinitionProvider getInstance()
    {
        return instance;
    }

    public int getCount()
    {
        // Returns 18: nine cr constants and nine Crystal-syntax aliases.
        return definitions.length;
    }

    public FormulaFunctionDefinition getDefinition(int index)
    {
        return definitions[index];
    }

}
