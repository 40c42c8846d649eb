/*
 * Command that inserts a text heading for a named field into a report section. create logs its
 * arguments, rejects nulls, builds the command and validates it before returning, so an invalid
 * insert fails in create rather than later. When the command runs, createObject resolves the
 * section again by index. It then creates the heading with the stored field name and initial text
 * and applies the stored alignment.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.SaveLoadException;
import com.dranetor.reports.common.enums.Alignment;

import org.apache.log4j.Logger;

public class InsertFieldHeadingCommand extends InsertObjectCommand
{
	private static String commandName = "InsertFieldHeadingCommand"; //$NON-NLS-1$
	private static Logger log =
		Logger.getLogger(
			"com.dranetor.reports.reportdefinition.ReportCommand." + commandName); //$NON-NLS-1$


	String initialText;
	Alignment alignType;
	
	String fieldObjectName;


	public static ReportCommandBase create(
		ReportDocument reportDocument,
		ReportSection section,
		String fieldObjectName,
		Bounds contentRect,
		String initialText,
		Alignment alignType,
		String fieldHeadingName)
		throws SaveLoadException
	{
		// Entry is logged before the checks, so calls that then fail are still recorded.
		if (log.isEnabledFor(infoLevel))
		{
			Object[] args =
				new Object[] {
					"section=" + section, //$NON-NLS-1$
					"fieldObjectName=" + fieldObjectName, //$NON-NLS-1$
					"contentRect=" + contentRect, //$NON-NLS-1$
					"initialText=" + CommandLog.quoteString(initialText), //$NON-NLS-1$
					"alignType=" + alignType, //$NON-NLS-1$
					"fieldHeadingName=" + fieldHeadingName}; //$NON-NLS-1$
			CommandLog.logEnterExitWithArgs(
				log,
				infoLevel,
				commandName,
				null,
				true,
				reportDocument,
				args);
		}
		// fieldHeadingName is not checked and may be null; it is passed on to the base command as
		// given.
		if (reportDocument == null
			|| section == null
			|| fieldObjectName == null
			|| contentRect == null
			|| initialText == null
			|| alignType == null)
		{
			throw new SaveLoadException();
		}
		InsertObjectCommand command =
			new InsertFieldHeadingCommand(
				reportDocument,
				section,
				fieldObjectName,
				contentRect,
				initialText,
				alignType,
				fieldHeadingName);
		// An exception from validate leaves create before the exit is logged or a command is
		// returned.
		command.validate();
		if (log.isEnabledFor(infoLevel))
		{
			CommandLog.logEnterExitWithArgs(
				log,
				infoLevel,
				commandName,
				command,
				false,
				reportDocument,
				null);
		}
		return command;
	}

	private InsertFieldHeadingCommand(
		ReportDocument reportDocument,
		ReportSection section,
		String fieldObjectName,
		Bounds contentRect,
		String initialText,
		Alignment alignType,
		String fieldHeadingName)
	{
		super(reportDocument, commandName, section, contentRect, fieldHeadingName);
		this.fieldObjectName = fieldObjectName;
		this.initialText = initialText;
		this.alignType = alignType;
	}

	protected ReportObject createObject() throws CrystalException
	{
		// The section is looked up at this point by the base class's stored index, not taken from
		// the one passed to create.
		ReportSection section = getFieldAt(super.sectionIndex);
		FieldHeading fieldHeading =
			FieldHeading.createWithText(fieldObjectName, section, initialText);
		fieldHeading.setAlignment(alignType);
		return fieldHeading;
	}
}
