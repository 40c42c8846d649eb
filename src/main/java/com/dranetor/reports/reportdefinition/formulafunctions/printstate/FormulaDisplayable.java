package com.dranetor.reports.reportdefinition.formulafunctions.printstate;

import com.dranetor.reports.formulas.OperandField;

/**
 * An operand that stands for a state of the printing, such as a hierarchy level, rather than for
 * a report field. Its value comes from the special field resolver.
 */
public interface FormulaDisplayable extends OperandField
{
}
