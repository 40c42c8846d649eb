package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.formulas.FormulaEvaluationException;
import com.dranetor.reports.formulas.FormulaDefinitionBase;
import com.dranetor.reports.formulas.FormulaException;
import com.dranetor.reports.formulas.FormulaState;
import com.dranetor.reports.formulas.FormulaVariable;
import com.dranetor.reports.formulas.OperandField;
import com.dranetor.reports.reportdefinition.EvaluationContextBase;
import com.dranetor.reports.reportdefinition.SpecialField;
import com.dranetor.reports.reportdefinition.FieldObject;
import com.dranetor.reports.reportdefinition.DelegatingFormulaField;
import com.dranetor.reports.reportdefinition.DataField;
import com.dranetor.reports.reportdefinition.FormulaFieldResolver;
import com.dranetor.reports.reportdefinition.Formula2;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.reportdefinition.formulafunctions.printstate.FormulaDisplayable;

public abstract class AbstractFormulaEvaluator extends EvaluationContextBase implements FormulaFieldResolver
{
  protected final CursorContext context;
  protected int rangeStart;
  protected int rangeEnd;
  private ScopedFormulaState globalState;

  protected AbstractFormulaEvaluator(CursorContext c, int start, int end)
  {
    // At least one side of the range must be set; -1 marks a side as unused, and findEntry then
    // skips that position.
    Assertions.check((start!=-1 || end!=-1));
    Assertions.check((c!=null));
    context = c;
    rangeStart=start;
    rangeEnd=end;
  }

  public void setRange(int start,int end)
  {
    rangeStart=start;
    rangeEnd=end;
    // Values assigned in the scoped state apply only to one range. Clearing them here makes reads
    // fall back to the parent state again. The parent's values are left untouched.
    if (globalState != null)
    {
      globalState.reset();
    }
  }

  @Override
  public Value resolveValue(DataField2 fld) throws ReportDefinitionException
  {
    if (fld==null) return null;

    // special case field types:
    if (fld instanceof FormulaDefinitionBase)
    {
      return evaluateFormula(fld);
    } else if (fld instanceof SpecialField){
      return resolveDefault(fld);
    } else if (fld instanceof DelegatingFormulaField){
      return resolveSummary((DelegatingFormulaField)fld);
    }
    // other field types are delegated to the context's resolver
    return context.getFieldResolver().resolveValue(fld);
  }

  @Override
  public Value resolveSpecialField(FormulaDisplayable field)
  {
    return context.getFieldResolver().resolveSpecialField(field);
  }

  // resolve a field that delegates to a summary entry of the cursor
  private Value resolveSummary(DelegatingFormulaField fld) throws ReportDefinitionException
  {
    CursorEntry entry = findEntry(fld.getTargetField());
    if (entry != null){
      return getEntryValue(entry);
    }

    return null;
  }

  /**
   * test if this is a formula that needs to be evaluated here
   */
  private static final boolean requiresEvaluation(DataField dataField)
  {
    if (dataField instanceof Formula2){
      Formula2 f = (Formula2) dataField;
      return f.getFormulaSpec().isValid() && (f.isGlobal() || f.isShared() || f.isPrintTime() || f.usesPrintState());
    }
    return false;
  }

  // handle a formula that needs to be evaluated
  private Value evaluateFormula(DataField2 fld) throws ReportDefinitionException
  {
    DataField dataField = (DataField) fld;
    // A formula goes to the context resolver only when it neither needs local evaluation nor is
    // valid and global, shared, print-time or print-state dependent. Otherwise it is evaluated
    // against this evaluator, so the fields it references are resolved through resolveValue here.
    if (!dataField.needsLocalEvaluation() && !requiresEvaluation(dataField)) {
      return context.getFieldResolver().resolveValue(fld);
    }
    try {
      Value value = ((FormulaDefinitionBase) fld).evaluate(this);
      return value;
    } catch (FormulaException ex) {
      // Callers see only ReportDefinitionException, with the FormulaException as its cause.
      throw new ReportDefinitionException(ex);
    }
  }

  // handle a special field
  private Value resolveDefault(DataField2 fld)
    throws ReportDefinitionException
  {
    return context.getFieldResolver().resolveValue(fld);
  }


  // find a cursor entry (if any) for this field
  private CursorEntry findEntry(DataField2 fld)
  {
    CursorEntry e = null;

    // look at the start position first:
    if (rangeStart!=-1)
    {
      e = findMatchingEntry((CursorEntry) context.getStartEntry(rangeStart, false), fld);
    }
    if (e != null) return e;

    // a field that belongs to one of the summaries is not resolved any further
    FieldObject pkdf = context.getFieldObject();
    // Fields are compared by identity. A field that is one of the field object's summary fields
    // yields null when the start position has no match, even if the end position could hold it.
    for (int i = 0, n = pkdf.getItemCount(); i < n; ++i)
    {
      if (fld == pkdf.getItem(i).getDefinition().getField())
      {
        return null;
      }
    }
    // otherwise look at the end position:
    if (rangeEnd != -1)
    {
      e = findMatchingEntry((CursorEntry) context.getEndEntry(rangeEnd, false), fld);
    }

    return e;
  }


  // finds the first entry in this cursor hierarchy that matches this fld, or null
  private CursorEntry findMatchingEntry(CursorEntry e, DataField2 fld)
  {
    CursorEntry madeIt = null;
    // The walk follows getNext from the given entry and stops at the first identity match. A null
    // starting entry yields null.
    while (madeIt == null && e != null)
    {
      if (fld == e.getSummary(context.getFieldObject()).getDefinition().getField())
        madeIt = e;
      e = (CursorEntry) e.getNext();
    }
    return madeIt;
  }

  // return the value held by the entry, or null if it holds none
  private Value getEntryValue(CursorEntry e)
  {
    // An entry flagged as null gives a Java null rather than its stored value.
    return (e.isNull()) ? null : e.getValue();
  }

  public FormulaValue getCurValue(OperandField field) throws FormulaEvaluationException
  {
    if (field instanceof FormulaDisplayable)
    {
      // Displayable fields are routed to the special field resolver before the DataField2 check.
      return (FormulaValue) resolveSpecialField((FormulaDisplayable) field);
    }

    if (!(field instanceof DataField2))
    {
      Assertions.check(false);
      return null;
    }

    if (field.getFormulaValueType() == FormulaValueType.unknown)
    {
      Assertions.check(false);
      return null;
    }
    try
    {
      return (FormulaValue) resolveValue((DataField2) field);
    }
    catch (ReportDefinitionException ex1)
    {
      throw new FormulaEvaluationException(ex1);
    }
  }

  public FormulaValue resolveOperand(OperandField field) throws FormulaEvaluationException
  {
    return null;
  }

  public FormulaValue resolveOperandValue(OperandField fld) throws FormulaEvaluationException
  {
    return null;
  }

  public FormulaState getGlobalFormulaState()
  {
    // The wrapper is built lazily, once. While the context has no formula context or global state,
    // this returns null and a later call tries again.
    if (globalState == null && context.getFormulaContext() != null &&
        context.getFormulaContext().getGlobalFormulaState() != null) {
      FormulaState globalFormulaState = context.getFormulaContext().
          getGlobalFormulaState();
      globalState = new ScopedFormulaState(globalFormulaState);
    }
    return globalState;
  }

  /**
   * This overrides the <code>FormulaState</code> class's method of returning the variable values. If the variable is defined in a scoped state, then it is returned from there, otherwise it is loaded from the parent state. 
   */
  private static class ScopedFormulaState extends FormulaState
  {
    private FormulaState parentState;

    private ScopedFormulaState(FormulaState aParentState)
    {
      parentState = aParentState;
    }

    /**
     * A variable present in this scope's map shadows the parent. Any variable not present is read
     * from the parent state.
     */
    public final FormulaValue getVariableValue(FormulaVariable variable)
    {
      if (variableValues.containsKey(variable))
      {
        return super.getVariableValue(variable);
      }
      else
      {
        return parentState.getVariableValue(variable);
      }
    }

    private void reset()
    {
      variableValues.clear();
    }
  }

  public DateTimeValue getDateTime()
  {
    if (context.getFormulaContext() == null) {
      return null;
    }
    return context.getFormulaContext().getDateTime();
  }
}
