/*
 * Creates a command that renames a formula in a report document, passing the label "Formula" and
 * the old and new names to RenameCommand. create validates the new command before returning it, so
 * a rename that fails validation throws ReportDefinitionException from create itself. findByName
 * and setName reach the formula through the model's object factory.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;

import org.apache.log4j.Logger;

public class ChangeFormulaNameCommand
  extends RenameCommand
{
  private static String commandName = "ChangeFormulaNameCommand";
  private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);
  
  public static Command create(ReportDocument paramReportDocument, String paramString1, String paramString2)
    throws ReportDefinitionException
  {
    if (logger.isEnabledFor(ReportCommandBase.infoLevel))
    {
      Object[] localObject = new Object[2];
      localObject[0] = ("oldName=" + paramString1);
      localObject[1] = ("newName=" + paramString2);
      // Entry logging passes true and no command, since none exists yet; the exit call below
      // passes false and the built command.
      CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true, paramReportDocument, localObject);
    }
    ChangeFormulaNameCommand localChangeFormulaNameCommand = new ChangeFormulaNameCommand(paramReportDocument, paramString1, paramString2);
    
    localChangeFormulaNameCommand.validate();
    if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
      CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, localChangeFormulaNameCommand, false, paramReportDocument, null);
    }
    return localChangeFormulaNameCommand;
  }
  
  private ChangeFormulaNameCommand(ReportDocument paramReportDocument, String paramString1, String paramString2)
  {
    super("Formula", paramReportDocument, paramString1, paramString2);
  }
  
  final DataField2 findByName(String paramString)
  {
    return getModel().getObjectFactory().getLinkByName(paramString);
  }
  
  final void setName(DataField2 paramDataField2, String paramString)
    throws ReportDefinitionException
  {
    // The cast needs the found item to be a DataField; any other DataField2 throws
    // ClassCastException.
    getModel().getObjectFactory().renameField((DataField)paramDataField2, paramString);
  }
}
