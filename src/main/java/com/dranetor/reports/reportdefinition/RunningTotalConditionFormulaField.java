package com.dranetor.reports.reportdefinition;

/**
 *
 * RunningTotalConditionFormulaField contains a copy of a RunningTotalFieldID and a boolean value. the boolean value specifies the type of the
 * condition, either evaluation condition or reset condition.
 */
public class RunningTotalConditionFormulaField extends FormulaField2
{
    private final RunningTotalFieldID runningTotalField;
    private final boolean evaluateCondition;

    /**
     * Constructor
     * @param objectWorkingOn the running total field
     * @param evalCondition true for the evaluation condition, false for the reset condition
     */
    private RunningTotalConditionFormulaField(RunningTotalFieldID objectWorkingOn, boolean evalCondition)
    {
        runningTotalField = objectWorkingOn;
        evaluateCondition = evalCondition;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("RunningTotalConditionFormulaFieldID:");
        buffer.append("<RunningTotalFieldID=" + runningTotalField + ">");
        buffer.append("<isEvaluateCondition=" + evaluateCondition + ">");
        return buffer.toString();
    }

    /**
     * Scans running totals in index order and takes the first whose evaluation or reset condition
     * holds this exact formula object, compared by reference. Within one total the evaluation
     * condition is checked first. Null input or no match returns null.
     */
    public static RunningTotalConditionFormulaField fromFormulaField(DataField formula)
    {
        if (formula == null)
        {
            return null;
        }

        ReportContext2 rc = formula.getReportContext();
        RunningTotalFieldDefinition resultRTD = null;

        // check what type of RT condition formula is it
        Boolean formulaType = null;
        for (int iRecord = 0; iRecord < rc.getObjectFactory().getOffset(); iRecord++)
        {
           resultRTD = rc.getObjectFactory().getSectionAt(iRecord);
           if (null != resultRTD)
           {
               // if it's an evaluation condition
              RunningTotalCondition conditionRecord = resultRTD.getEvalCondition();
              if ((null != conditionRecord) && (conditionRecord.getFormula() == formula))
              {
                    formulaType = Boolean.TRUE;
                    break;
              }
              // or a reset condition
              conditionRecord = resultRTD.getResetCondition();
              if ((null != conditionRecord) && (conditionRecord.getFormula() == formula))
              {
                    formulaType = Boolean.FALSE;
                    break;
              }
          }
        }
        // resultRTD is the matched total here, because the loop breaks on a match.
        return formulaType == null ? null : new RunningTotalConditionFormulaField((RunningTotalFieldID) resultRTD.getDescriptor(), formulaType.booleanValue());
    }

    public DataField2 resolve(ReportObjectFactory host)
    {
        // The definition is looked up again on each call, so this returns null once the total or
        // the chosen condition no longer exists.
        RunningTotalFieldDefinition rtd = (RunningTotalFieldDefinition) host.getFieldFor(runningTotalField);
        if (rtd == null)
        {
            return null;
        }
        RunningTotalCondition rtc = evaluateCondition ? rtd.getEvalCondition() : rtd.getResetCondition();

        if (rtc == null)
        {
            return null;
        }
        else
        {
            return rtc.getFormula();
        }
    }
}
