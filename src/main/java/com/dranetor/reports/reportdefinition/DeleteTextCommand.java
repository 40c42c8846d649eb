/*
 * Deletes a span of text from a TextObject as one report command. create logs its arguments, then
 * rejects a null document or object, a negative start, or a start that is not below the end.
 * perform later calls deleteText on the target with the stored positions, wrapped in entry and
 * exit logging. The boolean passed to create goes to the ParagraphFormattingCommand constructor
 * unchanged.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

import org.apache.log4j.Logger;

public class DeleteTextCommand extends ParagraphFormattingCommand
{

    private DeleteTextCommand(ReportDocument reportdocument, TextObject textobject, int i, int j, boolean flag)
    {
        super(reportdocument, commandName, textobject, flag);
        startPos = i;
        endPos = j;
    }

    public static Command create(ReportDocument reportdocument, TextObject textobj, int i, int j, boolean textModification)
        throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            Object params[] = {
                (new StringBuffer()).append("textObj=").append(textobj).toString(), (new StringBuffer()).append("startPos=").append(i).toString(), (new StringBuffer()).append("endPos=").append(j).toString()
            };
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true, reportdocument, params);
        }
        // Example: (2, 5) is accepted, while (5, 5) and (-1, 3) throw; the end is not checked
        // against the text length here.
        if (reportdocument == null || textobj == null || i < 0 || i >= j)
            throw new InvalidArgumentException();
        DeleteTextCommand deletetextcommand = new DeleteTextCommand(reportdocument, textobj, i, j, textModification);
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, deletetextcommand, false, reportdocument, null);
        return deletetextcommand;
    }

    protected void perform()
        throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        ((TextObject)getTarget()).deleteText(startPos, endPos);
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
    }

    /**
     * Both positions are fixed when the command is built, and nothing here adjusts them if the
     * text changes before perform runs.
     */
    private int startPos;
    private int endPos;
    private static String commandName = "DeleteTextCommand";
    private static Logger logger;

    static 
    {
        logger = Logger.getLogger((new StringBuffer()).append("com.dranetor.reports.reportdefinition.ReportCommand.").append(commandName).toString());
    }
}
