package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.formulas.FormulaInfo;

public class DeleteSubreportLinkCommand
  extends ValueFormatter
{
  private LinkCommand linkCommand = null;
  
  /**
   * A null document, link name or subreport throws InvalidArgumentException. validate runs before
   * the command is returned, so a bad link fails at creation.
   */
  public static Command create(ReportDocument paramReportDocument, String paramString, ReportDocument paramReportDocument1)
    throws InvalidArgumentException
  {
    if ((paramReportDocument == null) || (paramString == null) || (paramReportDocument1 == null)) {
      throw new InvalidArgumentException();
    }
    DeleteSubreportLinkCommand localDeleteSubreportLinkCommand = new DeleteSubreportLinkCommand(paramReportDocument, paramString, paramReportDocument1);
    
    localDeleteSubreportLinkCommand.validate();
    return localDeleteSubreportLinkCommand;
  }
  
  private DeleteSubreportLinkCommand(ReportDocument paramReportDocument, String paramString, ReportDocument paramReportDocument1)
  {
    super(paramReportDocument, "DeleteSubreportLinkCommand", paramString, null, null, paramReportDocument1);
  }
  
  /**
   * The nested link command is disposed and cleared before the base command is disposed.
   */
  protected void dispose()
  {
    if (this.linkCommand != null)
    {
      this.linkCommand.dispose();
      this.linkCommand = null;
    }
    super.dispose();
  }
  
  // Returns a command that rewrites the selection formula without the link, or null if the text stays the same
  private ChangeFormulaCommand buildFormula(DataField2 paramDataField2)
    throws InvalidArgumentException
  {
    ReportContext2 localReportContext2 = this.reportDocument.getContext();
    Assertions.check(localReportContext2 != null);
    
    // A group-level field edits the group selection formula; any other field edits the record
    // selection formula.
    DataField localDataField = paramDataField2.isGroupLevel() ? localReportContext2.getSecondaryField() : localReportContext2.getPrimaryField();
    
    String str = buildRemovedLinkFormula(localDataField, paramDataField2);
    if (str.equals(localDataField.getFormulaText())) {
      return null;
    }
    return (ChangeFormulaCommand)ChangeFormulaCommand.create(this.reportDocument, localDataField, str, FormulaInfo.Syntax.crystalSyntax, localDataField.getFormulaOptions());
  }
  
  public void validate()
    throws InvalidArgumentException
  {
    super.validate();
    
    FieldValidator.checkSubreportField(this.reportDocument.getContext(), getSubreportObject(), this.parameterName);
    // linkCommand exists only after prepare, so its preconditions are checked only from then on.
    if (this.linkCommand != null) {
      this.linkCommand.validate();
    }
  }
  
  protected void setup()
    throws CrystalException
  {
    // validate runs again here and in execute, so the checks apply at each stage as well as at
    // creation.
    validate();
    SubreportLink localSubreportLinkInfo = getLink();
    if (localSubreportLinkInfo.isParameterLink())
    {
      this.linkCommand = ((LinkCommand)LinkCommand.create(this.reportDocument, this.parameterName));
      
      DataField2 localDataField2 = getSubreportObject().findLink(localSubreportLinkInfo.getKey()).getLinkedField();
      // A parameter link whose linked field is gone leaves the selection formula unchanged.
      if (localDataField2 != null) {
        this.linkFormulaCommand = buildFormula(localDataField2);
      }
    }
    super.setup();
  }
  
  protected void perform()
    throws CrystalException
  {
    validate();
    super.perform();
    // The base change runs first; the link command is prepared and executed afterwards.
    if (this.linkCommand != null)
    {
      this.linkCommand.setup();
      
      this.linkCommand.execute();
    }
  }
  
  protected void undo()
    throws CrystalException
  {
    // Undo runs in reverse order to execute (link first, then base). Redo repeats the execute
    // order.
    if (this.linkCommand != null) {
      this.linkCommand.undo();
    }
    super.undo();
  }
  
  protected void redo()
    throws CrystalException
  {
    super.redo();
    if (this.linkCommand != null) {
      this.linkCommand.redo();
    }
  }
}
