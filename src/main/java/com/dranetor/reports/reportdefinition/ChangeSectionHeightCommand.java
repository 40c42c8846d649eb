/*
 * Changes a report section's height as an undoable command. create checks its arguments, builds
 * the command with skipSectionCheck false and runs validate. setup records the section's current
 * height, perform writes the new height through the model, and undo writes the recorded height
 * back. setup must run before perform, since previousHeight stays at Integer.MIN_VALUE until then
 * and perform asserts on that. createIfGrowing combines create and setup for callers that only
 * want to enlarge a section.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

import org.apache.log4j.Logger;

public class ChangeSectionHeightCommand extends SectionBoundCommand {
    private static String commandName = "ChangeSectionHeightCommand";
    private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);
    /**
     * Height read from the section in setup; Integer.MIN_VALUE marks that setup has not run yet.
     */
    protected int previousHeight;
    protected int newHeight;
    protected final boolean skipSectionCheck;

    /**
     * Logs entry with the arguments and exit with the built command when info logging is on. A
     * null document or section fails the assertion and then throws a bare CommandException.
     */
    public static ReportCommandBase create(ReportDocument document, ReportSection section, int height) throws CommandException {
        if(logger.isEnabledFor(infoLevel)) {
            Object[] args = new Object[]{new StringBuffer().append("section=").append(section).toString(), new StringBuffer().append("newHeight=").append(height).toString()};
            CommandLog.logEnterExitWithArgs(logger, infoLevel, commandName, null, true, document, args);
        }

        if(section != null && document != null) {
            ChangeSectionHeightCommand command = new ChangeSectionHeightCommand(document, section, height, false);
            command.validate();
            if(logger.isEnabledFor(infoLevel)) {
                CommandLog.logEnterExitWithArgs(logger, infoLevel, commandName, command, false, document, null);
            }

            return command;
        } else {
            Assertions.check(false);
            throw new CommandException();
        }
    }

    /**
     * Returns null unless the requested height is larger, so a section never shrinks through this
     * path: for a section 500 high, 400 or 500 give null, while 600 gives a command whose setup
     * has already recorded 500.
     */
    static ReportCommandBase createIfGrowing(ReportDocument document, ReportSection section, int height) throws CrystalException {
        if(height <= section.getHeight()) {
            return null;
        } else {
            ReportCommandBase command = create(document, section, height);
            command.setup();
            return command;
        }
    }

    private ChangeSectionHeightCommand(ReportDocument document, ReportSection section, int newHeight, boolean skipSectionCheck) {
        super(document, commandName, section);
        this.newHeight = newHeight;
        this.skipSectionCheck = skipSectionCheck;
        this.previousHeight = Integer.MIN_VALUE;
    }

    protected void perform() throws CrystalException {
        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logPerform(logger, infoLevel, commandName, this, true, this.getDocument());
        }

        // Enforces the setup-before-perform order; without setup, undo would restore
        // Integer.MIN_VALUE as the height.
        Assertions.check(this.previousHeight != Integer.MIN_VALUE);
        this.getModel().setSectionHeight(this.getSection(), this.newHeight, true);
        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logPerform(logger, infoLevel, commandName, this, false, this.getDocument());
        }

    }

    protected void setup() throws CrystalException {
        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logSetup(logger, infoLevel, commandName, this, true, this.getDocument());
        }

        this.previousHeight = this.getSection().getHeight();
        if(this.skipSectionCheck) {
        }

        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logSetup(logger, infoLevel, commandName, this, false, this.getDocument());
        }

    }

    public boolean canUndo() {
        return true;
    }

    protected void undo() throws CrystalException {
        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logUndo(logger, infoLevel, commandName, this, true, this.getDocument());
        }

        // Restores the height captured in setup, passing the same true flag that perform uses.
        this.getModel().setSectionHeight(this.getSection(), this.previousHeight, true);
        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logUndo(logger, infoLevel, commandName, this, false, this.getDocument());
        }

    }
}
