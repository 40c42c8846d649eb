/*
 * A report command that changes a report document's report date-time and its lock flag, and can
 * undo the change. create checks the arguments and builds the command. setup records the
 * document's current date and lock flag, perform applies the new pair, and undo writes the
 * recorded pair back. The saved fields are filled only in setup, so undo depends on setup having
 * run before it.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.value.DateTimeValue;

import org.apache.log4j.Logger;

public class SetReportDateCommand extends ReportCommandBase
{
    private static final String commandName = "SetReportDateCommand";
    private static Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand.SetReportDateCommand");
    private DateTimeValue newDateTime;
    /**
     * Written only by setup and read only by undo. Until setup runs, this stays null and
     * savedLockDateTime stays false.
     */
    private DateTimeValue savedDateTime;
    private boolean lockDateTime;
    private boolean savedLockDateTime;

    /**
     * Private, so instances come only from create, which has already rejected a null document or
     * date.
     */
    private SetReportDateCommand(ReportDocument reportDocument_, DateTimeValue newReportDateTime_, boolean lockDateTime_) {
        super(reportDocument_, "SetReportDateCommand");
        this.newDateTime = newReportDateTime_;
        this.lockDateTime = lockDateTime_;
    }

    public static Command create(ReportDocument reportDocument_, DateTimeValue newReportDateTime_, boolean lockDateTime_) throws InvalidArgumentException {
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            // A null date is logged as the text null before the null check below throws, so
            // rejected calls still show up in the entry log.
            Object[] args = new Object[]{"newReportDateTime_=" + (newReportDateTime_ == null ? "null" : CommandLog.quoteString(newReportDateTime_.toString())), "lockDateTime_=" + lockDateTime_};
            CommandLog.logEnterExitWithArgs(log, ReportCommandBase.infoLevel, "SetReportDateCommand", null, true, reportDocument_, args);
        }
        // lockDateTime_ is a primitive, so only the two references need checking. On failure no
        // command is built and no exit log is written.
        if (reportDocument_ == null || newReportDateTime_ == null) {
            throw new InvalidArgumentException();
        }
        SetReportDateCommand cmd = new SetReportDateCommand(reportDocument_, newReportDateTime_, lockDateTime_);
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logEnterExitWithArgs(log, ReportCommandBase.infoLevel, "SetReportDateCommand", cmd, false, reportDocument_, null);
        }
        return cmd;
    }

    // Remembers the document's current report date and lock flag so undo can restore them.
    @Override
    protected void setup() throws CrystalException {
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(log, ReportCommandBase.infoLevel, "SetReportDateCommand", this, true, this.getDocument());
        }
        this.savedDateTime = this.getDocument().getReportDateTime();
        this.savedLockDateTime = this.getDocument().isReportDateTimeLocked();
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logPerform(log, ReportCommandBase.infoLevel, "SetReportDateCommand", this, false, this.getDocument());
        }
    }

    @Override
    protected void perform() throws CrystalException {
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logSetup(log, ReportCommandBase.infoLevel, "SetReportDateCommand", this, true, this.getDocument());
        }
        // Date and lock go in one call, so the document never holds the new date with the old lock
        // state.
        this.getDocument().setReportDateTime(this.newDateTime, this.lockDateTime);
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logSetup(log, ReportCommandBase.infoLevel, "SetReportDateCommand", this, false, this.getDocument());
        }
    }

    @Override
    public boolean canUndo() {
        // Always true, because setup records both values that undo needs.
        return true;
    }

    @Override
    protected void undo() throws CrystalException {
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(log, ReportCommandBase.infoLevel, "SetReportDateCommand", this, true, this.getDocument());
        }
        // Restores the lock flag as well as the date. A date that was unlocked before perform
        // locked it comes back unlocked.
        this.getDocument().setReportDateTime(this.savedDateTime, this.savedLockDateTime);
        if (log.isEnabledFor(ReportCommandBase.infoLevel)) {
            CommandLog.logUndo(log, ReportCommandBase.infoLevel, "SetReportDateCommand", this, false, this.getDocument());
        }
    }
}
