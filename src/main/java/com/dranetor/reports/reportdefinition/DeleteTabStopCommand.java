/*
 * Deletes one tab stop from one paragraph of a text object as an undoable report command. create
 * rejects a null document or text object, builds the command and validates the paragraph and
 * tab-stop indexes at once. saveState copies the stop's alignment and position into fields,
 * perform removes the stop by index, and undo adds a stop back from the copied alignment and
 * position. undo therefore depends on saveState having run against the same stop before perform
 * removed it.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.enums.Alignment;

import org.apache.log4j.Logger;

public class DeleteTabStopCommand extends ParagraphFormattingCommand
{
    /**
     * The two indexes are set only in the constructor, and every step looks the paragraph up again
     * through them instead of keeping a Paragraph reference.
     */
    private int paragraphIndex;
    private int tabStopIndex;
    /**
     * Filled by saveState and read by undo; until saveState runs they hold null and 0, and undo
     * would pass those to addTabStop as they are.
     */
    private Alignment tabAlignment;
    private int tabPosition;
    private static String commandName = "DeleteTabStopCommand";
    /**
     * The logger name is the ReportCommand logger name plus commandName, so this command's output
     * falls under that logger hierarchy.
     */
    private static Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);

    private DeleteTabStopCommand(ReportDocument doc, TextObject tObj, int parNum, int tabIndex, boolean suspendListening)
    {
        super(doc, commandName, tObj, suspendListening);
        this.paragraphIndex = parNum;
        this.tabStopIndex = tabIndex;
    }

    /**
     * The entry log records the text object and paragraph index but not tabStopNum, and it runs
     * before the null check, so a rejected call is still logged on entry.
     */
    public static ReportCommand create(ReportDocument doc, TextObject tObj, int paraNum, int tabStopNum, boolean suspendListening)
            throws CrystalException
    {
        if(log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            Object[] logDetails = {"textObj=" + tObj, "paragraphIndex=" + paraNum};
            CommandLog.logEnterExitWithArgs(log, ReportCommandBase.infoLevel, commandName, null, true, doc, logDetails);
        }
        if((doc == null) || (tObj == null))
        {
            throw new InvalidArgumentException();
        }
        ParagraphFormattingCommand cmd = new DeleteTabStopCommand(doc, tObj, paraNum, tabStopNum, suspendListening);
        // Validating here makes an out-of-range paragraph or tab-stop index fail at creation, so
        // no command is returned for it.
        cmd.validate();
        if(log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logEnterExitWithArgs(log, ReportCommandBase.infoLevel, commandName, cmd, false, doc, null);
        }
        return cmd;
    }

    /**
     * Base checks run first, then the paragraph index must name a paragraph of the target before
     * the tab-stop index is checked inside that paragraph.
     */
    public void validate() throws InvalidArgumentException
    {
        super.validate();
        TextObject tObj = (TextObject)getTarget();
        ParagraphFormattingCommand.ParagraphValidator.validateParagraphNumber(this.paragraphIndex, tObj);
        ParagraphFormattingCommand.ParagraphValidator.validateTabStop(this.paragraphIndex, this.tabStopIndex, tObj);
    }

    /**
     * State checks are the same as the creation checks.
     */
    void validateState() throws CrystalException
    {
        validate();
    }

    void saveState() throws CrystalException
    {
        if(log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logSetup(log, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }
        // Records the stop before perform deletes it, because after removal the alignment and
        // position can no longer be read by index.
        TextObject tObj = (TextObject)getTarget();
        Paragraph pFormat = tObj.getParagraphs().getParagraph(this.paragraphIndex);
        TabStop2 tab = pFormat.getTabStop(this.tabStopIndex);
        this.tabAlignment = tab.getAlignment();
        this.tabPosition = tab.getPosition();
        if(log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logSetup(log, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }

    protected void perform() throws CrystalException
    {
        if(log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logPerform(log, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }
        // Validates again because the paragraph or its tab stops may have changed since create; a
        // stale index then fails here instead of removing a different stop.
        validate();
        TextObject tObj = (TextObject)getTarget();
        Paragraph pFormat = tObj.getParagraphs().getParagraph(this.paragraphIndex);
        pFormat.removeTabStop(this.tabStopIndex);
        if(log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logPerform(log, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }

    protected void undo() throws CrystalException
    {
        if(log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logUndo(log, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }
        // No validation here: the paragraph is found by the stored index and addTabStop receives
        // only the saved alignment and position, not tabStopIndex.
        TextObject tObj = (TextObject)getTarget();
        Paragraph pFormat = tObj.getParagraphs().getParagraph(this.paragraphIndex);
        pFormat.addTabStop(this.tabAlignment, this.tabPosition);
        if(log.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logUndo(log, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }
}
