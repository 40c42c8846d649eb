/*
 * Replaces the report's multi-column settings as an undoable command. setup saves the current
 * settings. When the report kind's value is 0, it also builds and sets up a
 * ChangeReportKindCommand to the default layout. Values 1 and 2 need nothing, and any other value
 * fails an assertion. perform changes the kind first and then stores the new settings; undo
 * restores the old settings and then undoes the kind change.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.enums.ReportKind;

import org.apache.log4j.Logger;

public class SetMultiColumnInfoCommand extends ReportCommandBase
{
    private static String commandName = "SetMultiColumnInfoCommand";
    
    /**
     * Named after the command, under the shared report command logger name.
     */
    private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + SetMultiColumnInfoCommand.commandName);
    
    /**
     * newInfo is set at construction, while oldInfo is read in setup, so undo restores whatever
     * was current when setup ran.
     */
    private MultiColumnInfo newInfo;
    private MultiColumnInfo oldInfo;
    /**
     * Report kind change made only when setup needs it; otherwise it stays null and perform and
     * undo skip it.
     */
    private ReportCommandBase columnCommand;
    
    public static SetMultiColumnInfoCommand create(final ReportDocument reportDocument, final MultiColumnInfo multiColumnInfo) throws InvalidArgumentException {
        if (SetMultiColumnInfoCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            final Object[] array = { "MultiColumnInfo=" + multiColumnInfo };
            CommandLog.logEnterExitWithArgs(SetMultiColumnInfoCommand.logger, ReportCommandBase.infoLevel, SetMultiColumnInfoCommand.commandName, null, true, reportDocument, array);
        }
        // A missing argument fails the assertion and is then reported as an
        // InvalidArgumentException.
        if (reportDocument == null || multiColumnInfo == null) {
            Assertions.check(false);
            throw new InvalidArgumentException();
        }
        final SetMultiColumnInfoCommand setMultiColumnInfoCommand = new SetMultiColumnInfoCommand(reportDocument, multiColumnInfo);
        if (SetMultiColumnInfoCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logEnterExitWithArgs(SetMultiColumnInfoCommand.logger, ReportCommandBase.infoLevel, SetMultiColumnInfoCommand.commandName, setMultiColumnInfoCommand, false, reportDocument, null);
        }
        return setMultiColumnInfoCommand;
    }
    
    SetMultiColumnInfoCommand(final ReportDocument reportDocument, final MultiColumnInfo newInfo) {
        super(reportDocument, SetMultiColumnInfoCommand.commandName);
        this.newInfo = newInfo;
    }
    
    protected void setup() throws CrystalException {
        if (SetMultiColumnInfoCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logSetup(SetMultiColumnInfoCommand.logger, ReportCommandBase.infoLevel, SetMultiColumnInfoCommand.commandName, this, true, this.getDocument());
        }
        final ReportContext2 model = this.getModel();
        this.oldInfo = model.getMultiColumnInfo();
        switch (model.getReportKind().getValue()) {
            case 0: {
                (this.columnCommand = ChangeReportKindCommand.create(this.getDocument(), ReportKind.defaultLayout)).setup();
                break;
            }
            case 1:
            case 2: {
                break;
            }
            default: {
                Assertions.check(false, "Not handled");
                break;
            }
        }
        if (SetMultiColumnInfoCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logSetup(SetMultiColumnInfoCommand.logger, ReportCommandBase.infoLevel, SetMultiColumnInfoCommand.commandName, this, false, this.getDocument());
        }
    }
    
    protected void perform() throws CrystalException {
        if (SetMultiColumnInfoCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(SetMultiColumnInfoCommand.logger, ReportCommandBase.infoLevel, SetMultiColumnInfoCommand.commandName, this, true, this.getDocument());
        }
        if (this.columnCommand != null) {
            // The kind change runs before the new settings are stored.
            this.columnCommand.redo();
        }
        this.getModel().setMultiColumnInfo(this.newInfo);
        if (SetMultiColumnInfoCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(SetMultiColumnInfoCommand.logger, ReportCommandBase.infoLevel, SetMultiColumnInfoCommand.commandName, this, false, this.getDocument());
        }
    }
    
    protected void undo() throws CrystalException {
        if (SetMultiColumnInfoCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(SetMultiColumnInfoCommand.logger, ReportCommandBase.infoLevel, SetMultiColumnInfoCommand.commandName, this, true, this.getDocument());
        }
        // Old settings are restored before the kind change is undone, the reverse of perform.
        this.getModel().setMultiColumnInfo(this.oldInfo);
        if (this.columnCommand != null) {
            this.columnCommand.undo();
        }
        if (SetMultiColumnInfoCommand.logger.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(SetMultiColumnInfoCommand.logger, ReportCommandBase.infoLevel, SetMultiColumnInfoCommand.commandName, this, false, this.getDocument());
        }
    }
}
