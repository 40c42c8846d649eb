/*
 * Evaluates a formula field for a given row, reporting failure as TotallerException.
 */
package com.dranetor.reports.totaller;

import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.reportdefinition.DataField2;

public interface FormulaEvaluator {
   Value evaluateFormula(DataField2 field, int row) throws TotallerException;
}
