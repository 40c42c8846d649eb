/*
 * Removes a running total field from a report as an undoable command. create builds the command
 * for a field name and runs validateNotInUse before handing it out, so a failed check surfaces
 * from create. The field reference is a RunningTotalFieldID built from the name. The inherited
 * perform and undo do the work, and this class adds a change event and the modified flag after
 * each.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.ChangeType;
import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;

import org.apache.log4j.Logger;

public class DeleteRunningTotalCommand extends ReportFieldDefinition {
    private static String commandName = "DeleteRunningTotalCommand";
    private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);

    /**
     * A null document or field name throws a bare CommandException. With info logging on, the
     * field name is logged on entry and the built command on exit.
     */
    public static Command create(ReportDocument document, String fieldName) throws CommandException {
        if(logger.isEnabledFor(infoLevel)) {
            Object[] args = new Object[]{new StringBuffer().append("runningTotalFieldName=").append(fieldName).toString()};
            CommandLog.logEnterExitWithArgs(logger, infoLevel, commandName, null, true, document, args);
        }

        if(document != null && fieldName != null) {
            ReportFieldDefinition command = new DeleteRunningTotalCommand(document, fieldName);
            command.validateNotInUse();
            if(logger.isEnabledFor(infoLevel)) {
                CommandLog.logEnterExitWithArgs(logger, infoLevel, commandName, command, false, document, null);
            }

            return command;
        } else {
            throw new CommandException();
        }
    }

    private DeleteRunningTotalCommand(ReportDocument document, String fieldName) {
        super(document, commandName);
        super.definitionRef = RunningTotalFieldID.create(fieldName);
    }

    protected void perform() throws CrystalException {
        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logPerform(logger, infoLevel, commandName, this, true, this.getDocument());
        }

        // The event and the modified flag come only after the inherited perform returns; if it
        // throws, no event is sent and the document is not marked modified.
        super.perform();
        this.getDocument().fireChange(ChangeType.RUNNING_TOTAL_REMOVED, null);
        this.getDocument().setModified(true);
        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logPerform(logger, infoLevel, commandName, this, false, this.getDocument());
        }

    }

    protected void undo() throws CrystalException {
        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logUndo(logger, infoLevel, commandName, this, true, this.getDocument());
        }

        // Mirrors perform: it restores through the inherited undo, then announces
        // RUNNING_TOTAL_ADDED and marks the document modified.
        super.undo();
        this.getDocument().fireChange(ChangeType.RUNNING_TOTAL_ADDED, null);
        this.getDocument().setModified(true);
        if(logger.isEnabledFor(infoLevel)) {
            CommandLog.logUndo(logger, infoLevel, commandName, this, false, this.getDocument());
        }

    }
}
