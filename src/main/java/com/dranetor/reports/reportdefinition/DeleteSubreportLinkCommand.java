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
   * A null document, link name or subreport throws InvalidArgumentException. verify runs before
   * the command is returned, so a bad link fails at creation.
   */
  public static Command create(ReportDocument paramReportDocument, String paramString, ReportDocument paramReportDocument1)
    throws InvalidArgumentException
  {
    if ((paramReportDocument == null) || (paramString == null) || (paramReportDocument1 == null)) {
      throw new InvalidArgumentException();
    }
    DeleteSubreportLinkCommand localDeleteSubreportLinkCommand = new DeleteSubreportLinkCommand(paramReportDocument, paramString, paramReportDocument1);
    
    localDeleteSubreportLinkCommand.verify();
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
  private ModifyFormulaCommand buildFormula(DataField2 paramDataField2)
    throws InvalidArgumentException
  {
    ReportContext2 localReportContext2 = this.reportDocument.getContext();
    Assertions.check(localReportContext2 != null);
    
    // A group-level field edits the group selection formula; any other field edits the record
    // selection formula.
    DataField localDataField = paramDataField2.isGroupLevel() ? localReportContext2.getSecondaryField() : localReportContext2.getPrimaryField();
    
    String str = removeLinkCondition(localDataField, paramDataField2);
    if (str.equals(localDataField.getFormulaText())) {
      return null;
    }
    return (ModifyFormulaCommand)ModifyFormulaCommand.create(this.reportDocument, localDataField, str, FormulaInfo.Syntax.crystalSyntax, localDataField.getFormulaOptions());
  }
  
  public void verify()
    throws InvalidArgumentException
  {
    super.verify();
    
    ValueFormatter.LinkChecks.checkLink(this.reportDocument.getContext(), getSubreport().getSubreportLinks(), this.linkName);
    // linkCommand exists only after prepare, so its preconditions are checked only from then on.
    if (this.linkCommand != null) {
      this.linkCommand.checkPreconditions();
    }
  }
  
  protected void setup()
    throws CrystalException
  {
    // verify runs again here and in execute, so the checks apply at each stage as well as at
    // creation.
    verify();
    SubreportLinkInfo localSubreportLinkInfo = getLink();
    if (localSubreportLinkInfo.isParameterLink())
    {
      this.linkCommand = ((LinkCommand)LinkCommand.Factory.create(this.reportDocument, this.linkName));
      
      DataField2 localDataField2 = getSubreport().getSubreportLinks().find(localSubreportLinkInfo.getKey()).getMainReportField();
      // A parameter link with no main report field leaves the selection formula unchanged.
      if (localDataField2 != null) {
        this.formulaCommand = buildFormula(localDataField2);
      }
    }
    super.setup();
  }
  
  protected void perform()
    throws CrystalException
  {
    verify();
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
