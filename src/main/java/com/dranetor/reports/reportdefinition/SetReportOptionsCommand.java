/*
 * Undoable command that replaces the report options in the document's context. create logs,
 * rejects null input and returns the command without further checks. setup saves the context's
 * current options, perform sets the command's own ReportOptions, and undo sets the saved ones
 * back, so setup must run before undo.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.ReportOptions;
import com.dranetor.reports.common.SaveLoadException;

import org.apache.log4j.Logger;

public class SetReportOptionsCommand extends ReportCommandBase
{
	private static final String COMMAND_NAME = "SetReportOptionsCommand"; //$NON-NLS-1$
	private static Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + COMMAND_NAME); //$NON-NLS-1$

	private ReportOptions oldOptions;
	private ReportOptions newOptions;

	public static ReportCommandBase create(ReportDocument reportDocument, ReportOptions newOptions)
		throws SaveLoadException
	{
		if (log.isEnabledFor(infoLevel))
		{
			Object[] args = new Object[] { "newOptions=" + newOptions }; //$NON-NLS-1$
			CommandLog.logEnterExitWithArgs(
				log,
				infoLevel,
				COMMAND_NAME,
				null,
				true,
				reportDocument,
				args);
		}
		// Entry is logged before this check, so a rejected call still shows in the log.
		if (reportDocument == null || newOptions == null)
		{
			throw new SaveLoadException();
		}
		SetReportOptionsCommand command =
			new SetReportOptionsCommand(reportDocument, newOptions);

		if (log.isEnabledFor(infoLevel))
		{
			CommandLog.logEnterExitWithArgs(
				log,
				infoLevel,
				COMMAND_NAME,
				command,
				false,
				reportDocument,
				null);
		}
		return command;
	}

	private SetReportOptionsCommand(ReportDocument reportDocument, ReportOptions newOptions)
	{
		super(reportDocument, COMMAND_NAME);
		// Keeps a ReportOptions built from the caller's options rather than the caller's instance.
		this.newOptions = new ReportOptions(newOptions);
	}

	public boolean canUndo()
	{
		return true;
	}

	protected void setup() throws CrystalException
	{
		if (log.isEnabledFor(infoLevel))
		{
			CommandLog.logSetup(log, infoLevel, COMMAND_NAME, this, true, getDocument());
		}

		// Stays null until setup runs; undo restores whatever object the context returned here.
		oldOptions = getDocument().getContext().getOptions();

		if (log.isEnabledFor(infoLevel))
		{
			CommandLog.logSetup(log, infoLevel, COMMAND_NAME, this, false, getDocument());
		}
	}

	protected void perform() throws CrystalException
	{
		if (log.isEnabledFor(infoLevel))
		{
			CommandLog.logPerform(log, infoLevel, COMMAND_NAME, this, true, getDocument());
		}

		// The same newOptions instance is set on every perform, including a redo after undo.
		getDocument().getContext().setOptions(newOptions);

		if (log.isEnabledFor(infoLevel))
		{
			CommandLog.logPerform(log, infoLevel, COMMAND_NAME, this, false, getDocument());
		}

	}

	protected void undo() throws CrystalException
	{
		if (log.isEnabledFor(infoLevel))
		{
			CommandLog.logUndo(log, infoLevel, COMMAND_NAME, this, true, getDocument());
		}

		// Restores the options recorded in setup, not a default set.
		getDocument().getContext().setOptions(oldOptions);

		if (log.isEnabledFor(infoLevel))
		{
			CommandLog.logUndo(log, infoLevel, COMMAND_NAME, this, false, getDocument());
		}

	}

}
