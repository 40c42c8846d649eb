/*
 * Changes a report's page margins and its auto-update setting as an undoable command.
 * createCommand checks the arguments and builds the command, setup records the model's current
 * margins and auto-update value, perform writes the requested values, and undo writes the recorded
 * ones back. Undo therefore relies on setup having run before perform changed the model. When info
 * logging is on, each step logs on entry and on exit.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.PageMargins;

import org.apache.log4j.Logger;

public class SetPageMarginCommand extends ReportCommandBase {

    private static final String COMMAND_NAME = "SetPageMarginCommand";

    /**
     * The dotted name places this logger under the ReportCommand logger in Log4j's hierarchy, so
     * it inherits that logger's level and appenders unless it is configured separately.
     */
    private static Logger LOG = Logger.getLogger(
            "com.dranetor.reports.reportdefinition.ReportCommand.SetPageMarginCommand");


    /**
     * The desired PageMargins.
     */
    private PageMargins margins;

    /**
     * The original (before the effects of calling this method) PageMargins.
     */
    private PageMargins originalMargins;

    /**
     * The desired autoUpdate value.
     */
    private boolean autoUpdate;

    /**
     * The original (before the effects of calling this method) autoUpdate value.
     */
    private boolean originalAutoUpdate;

    /**
     * Private, so every instance comes through createCommand and has passed its argument checks.
     */
    private SetPageMarginCommand(final ReportDocument reportDocument,
            final PageMargins margins_, final boolean autoUpdate_)
    {
        super(reportDocument, COMMAND_NAME);

        this.margins = margins_;
        this.autoUpdate = autoUpdate_;
    }


    public static Command createCommand(final ReportDocument reportDocument,
            final PageMargins margins_, final boolean autoUpdate_)
            throws InvalidArgumentException
    {
        // Logging runs before validation, so calls that are then rejected are logged too; null
        // margins are logged as the text "null" rather than dereferenced.
        if (LOG.isEnabledFor(ReportCommandBase.infoLevel)) {
            Object[] info = new Object[] {
                    "margins_=" + (margins_ == null ?
                            "null" : CommandLog.quoteString(margins_.toString())),
                    "autoUpdate_=" + autoUpdate_
            };
            CommandLog.logEnterExitWithArgs(LOG,
                            ReportCommandBase.infoLevel,
                            COMMAND_NAME,
                            null,
                            true, reportDocument, info);
        }

        if (reportDocument == null || margins_ == null) {
            throw new InvalidArgumentException();
        }
        // Each side is checked separately and zero is allowed: a left margin of 0 passes, while -1
        // throws.
        if (margins_.getLeft() < 0 || margins_.getRight() < 0 || margins_.getTop() < 0 || margins_.getBottom() < 0) {
            throw new InvalidArgumentException();
        }

        SetPageMarginCommand cmd = new SetPageMarginCommand(reportDocument, margins_, autoUpdate_);

        if (LOG.isEnabledFor(ReportCommandBase.infoLevel)) {
            // Unlike the earlier call, this one passes the created command and no argument list.
            CommandLog.logEnterExitWithArgs(LOG,
                            ReportCommandBase.infoLevel,
                            COMMAND_NAME,
                            cmd,
                            false, reportDocument, null);
        }

        return cmd;
    }


    public boolean canUndo()
    {
        return true;
    }


    protected void setup() throws CrystalException
    {
        if (LOG.isEnabledFor(infoLevel)) {
            CommandLog.logSetup(LOG, infoLevel, COMMAND_NAME, this, true, getDocument());
        }

        ReportContext2 reportModel = getModel();

        // These captured values are what undo restores; they must be read before perform
        // overwrites the model.
        originalMargins = reportModel.getMargins();
        originalAutoUpdate = reportModel.isAutoUpdate();

        if (LOG.isEnabledFor(infoLevel)) {
            CommandLog.logSetup(LOG, infoLevel, COMMAND_NAME, this, false, getDocument());
        }
    }


    protected void perform() throws CrystalException
    {
        if (LOG.isEnabledFor(infoLevel)) {
            CommandLog.logPerform(LOG, infoLevel, COMMAND_NAME, this, true, getDocument());
        }

        ReportContext2 reportModel = getModel();

        // The margins object is handed to the model as held here, with no copy made in this class.
        reportModel.setMargins(margins);
        reportModel.setAutoUpdate(autoUpdate);

        if (LOG.isEnabledFor(infoLevel)) {
            CommandLog.logPerform(LOG, infoLevel, COMMAND_NAME, this, false, getDocument());
        }
    }


    protected void undo() throws CrystalException
    {
        if (LOG.isEnabledFor(infoLevel)) {
            CommandLog.logUndo(LOG, infoLevel, COMMAND_NAME, this, true, getDocument());
        }

        ReportContext2 reportModel = getModel();

        // Both values are restored together so the model returns to the state that setup recorded.
        reportModel.setMargins(originalMargins);
        reportModel.setAutoUpdate(originalAutoUpdate);

        if (LOG.isEnabledFor(infoLevel)) {
            CommandLog.logUndo(LOG, infoLevel, COMMAND_NAME, this, false, getDocument());
        }
    }
}
