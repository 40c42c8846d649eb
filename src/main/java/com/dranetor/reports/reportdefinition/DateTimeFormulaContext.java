/*
 * Provides the report's date and time to formula evaluation from the report document given at
 * construction. It resolves no operands: both operand methods return null for every field.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.formulas.FormulaEvaluationException;
import com.dranetor.reports.formulas.NullFormulaContext;
import com.dranetor.reports.formulas.OperandField;

public class DateTimeFormulaContext extends NullFormulaContext implements FormulaFieldResolver
{
  /**
   * Never checked for null, so a null document would make getDateTime throw NullPointerException.
   */
  private final ReportDocument reportModel;

  public DateTimeFormulaContext(ReportDocument reportModel)
  {
    this.reportModel = reportModel;
  }

  public FormulaValue resolveOperand(OperandField operand)
      throws FormulaEvaluationException
  {
    return null;
  }

  public FormulaValue resolveOperandValue(OperandField operand) throws FormulaEvaluationException
  {
    return null;
  }

  /**
   * Asks the report document on each call rather than caching the value when constructed.
   */
  public final DateTimeValue getDateTime()
  {
    return reportModel.getReportDateTime();
  }
}
