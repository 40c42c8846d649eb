/*
 * Creates and runs a command that sets the alignment of one text object in a report document.
 * create logs its arguments, rejects nulls and builds the command without a separate validation
 * step. The boolean goes unchanged to ParagraphFormattingCommand along with the command name and
 * the text object. perform applies the stored alignment to the base class's target and logs before
 * and after at info level.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.InvalidArgumentException;

import org.apache.log4j.Logger;

public class ChangeTextObjectAlignmentCommand
  extends ParagraphFormattingCommand
{
  private static String commandName = "ChangeTextObjectAlignmentCommand";
  private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);
  /**
   * Set once in the constructor and never null, since create rejects a null alignment.
   */
  private com.dranetor.reports.common.enums.Alignment alignment;
  
  public static Command create(ReportDocument paramReportDocument, TextObject paramTextObject, com.dranetor.reports.common.enums.Alignment paramAlignment, boolean paramBoolean)
    throws CrystalException
  {
    if (logger.isEnabledFor(ReportCommandBase.infoLevel))
    {
      Object[] localObject = new Object[2];
      localObject[0] = ("textObject=" + paramTextObject);
      localObject[1] = ("alignment=" + paramAlignment);
      CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true, paramReportDocument, localObject);
    }
    // Logging comes before this check, so a rejected call still writes an entry log but never an
    // exit log.
    if ((paramReportDocument == null) || (paramTextObject == null) || (paramAlignment == null)) {
      throw new InvalidArgumentException();
    }
    ChangeTextObjectAlignmentCommand localChangeTextObjectAlignmentCommand = new ChangeTextObjectAlignmentCommand(paramReportDocument, paramTextObject, paramAlignment, paramBoolean);
    if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
      CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, localChangeTextObjectAlignmentCommand, false, paramReportDocument, null);
    }
    return localChangeTextObjectAlignmentCommand;
  }
  
  private ChangeTextObjectAlignmentCommand(ReportDocument paramReportDocument, TextObject paramTextObject, com.dranetor.reports.common.enums.Alignment paramAlignment, boolean paramBoolean)
  {
    super(paramReportDocument, commandName, paramTextObject, paramBoolean);
    
    this.alignment = paramAlignment;
  }
  
  protected void perform()
    throws CrystalException
  {
    if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
      // The cast below needs getTarget to return a TextObject; any other target throws
      // ClassCastException.
      CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
    }
    ((TextObject)getTarget()).setAlignment(this.alignment);
    if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
      CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
    }
  }
}
