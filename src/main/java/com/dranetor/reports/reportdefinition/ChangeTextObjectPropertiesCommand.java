/*
 * Applies three text-object settings as one undoable command: duplicate suppression, blank-line
 * suppression for embedded fields, and the maximum line count. The static create method checks its
 * arguments, builds the command, calls execute and returns the executed command. setup copies the
 * target's current values into the original* fields, perform writes the requested values, and undo
 * writes the copied values back. undo therefore restores the right values only after setup has
 * run. Each phase is wrapped in entry and exit log calls when the info level is enabled.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

import org.apache.log4j.Logger;

public class ChangeTextObjectPropertiesCommand extends CrossTabCommand {
    private static String commandName = "ChangeTextObjectPropertiesCommand";
    private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);
    /**
     * The original* fields hold the values read from the target in setup and written back by undo.
     * The unprefixed fields hold the requested values that perform applies.
     */
    private boolean originalSuppressIfDuplicate;
    private boolean suppressIfDuplicate;
    private boolean originalSuppressEmbeddedFieldBlankLines;
    private boolean suppressEmbeddedFieldBlankLines;
    private int originalMaxLineCount;
    private int maxLineCount;

    /**
     * The constructor is private, so every instance comes from create, which checks the arguments
     * first.
     */
    private ChangeTextObjectPropertiesCommand(ReportDocument rptDoc, TextObject obj, boolean suppressIfDuplicate, boolean suppressEmbeddedFieldBlankLines, int maxLineCount, boolean isNested) {
        super(rptDoc, commandName, obj, isNested);
        this.suppressIfDuplicate = suppressIfDuplicate;
        this.suppressEmbeddedFieldBlankLines = suppressEmbeddedFieldBlankLines;
        this.maxLineCount = maxLineCount;
    }

    /**
     * The entry log is written before the arguments are checked, so a call with invalid arguments
     * is still logged on entry.
     */
    public static CrossTabCommand create(ReportDocument rptDoc, TextObject obj, boolean suppressIfDuplicate, boolean suppressEmbeddedFieldBlankLines, int maxLineCount, boolean isNested) throws CrystalException {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            Object[] args = {"textObj=" + obj, "suppressIfDuplicate=" + suppressIfDuplicate, "suppressEmbeddedFieldBlankLines=" + suppressEmbeddedFieldBlankLines, "maxLineCount=" + maxLineCount};
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true, rptDoc, args);
        }
        // A null document, a null target or a negative line count is rejected. Zero is accepted as
        // a maximum line count.
        if (rptDoc == null || obj == null || maxLineCount < 0) {
            throw new InvalidArgumentException();
        }
        ChangeTextObjectPropertiesCommand cmd = new ChangeTextObjectPropertiesCommand(rptDoc, obj, suppressIfDuplicate, suppressEmbeddedFieldBlankLines, maxLineCount, isNested);
        // The command runs here, before the exit log records it.
        cmd.execute();
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, cmd, false, rptDoc, null);
        }
        return cmd;
    }

    /**
     * There is nothing to prepare. All capture of the target's state happens in setup.
     */
    void prepareCommand() {
    }

    protected void setup() throws CrystalException {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logSetup(logger, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }
        TextObject obj = (TextObject) getTarget();
        // All three current values are saved before perform overwrites them.
        this.originalSuppressIfDuplicate = obj.isSuppressIfDuplicate();
        this.originalSuppressEmbeddedFieldBlankLines = obj.isSuppressEmbeddedFieldBlankLines();
        this.originalMaxLineCount = obj.getMaxLineCount();
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logSetup(logger, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }

    protected void perform() throws CrystalException {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }
        TextObject obj = (TextObject) getTarget();
        obj.setSuppressIfDuplicate(this.suppressIfDuplicate);
        obj.setSuppressEmbeddedFieldBlankLines(this.suppressEmbeddedFieldBlankLines);
        obj.setMaxLineCount(this.maxLineCount);
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }

    protected void undo() throws CrystalException {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(logger, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }
        TextObject obj = (TextObject) getTarget();
        // This restores the values saved by setup. If setup never ran, these fields still hold
        // Java's defaults of false, false and zero.
        obj.setSuppressIfDuplicate(this.originalSuppressIfDuplicate);
        obj.setSuppressEmbeddedFieldBlankLines(this.originalSuppressEmbeddedFieldBlankLines);
        obj.setMaxLineCount(this.originalMaxLineCount);
        if (logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(logger, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }
}
