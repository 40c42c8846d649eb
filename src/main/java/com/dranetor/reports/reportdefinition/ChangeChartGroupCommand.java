/*
 * Changes the grouping of a chart held by a GraphObject, and puts the chart's group-settings
 * enabled flag back on undo. create rejects null input, builds the command and runs
 * applyChartGroup at once, so an exception from the groupHelper.validate calls leaves create
 * before any command is returned. setup records the enabled flag before the base setup. perform
 * runs the same checks again, finds the group slot from keepExisting and that flag, and stores a
 * new GroupCondition there.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.SaveLoadException;

/**
 * Command to change a chart grouping.
 */
public class ChangeChartGroupCommand extends ChartCommandBase
{
	GroupCondition groupOptions = null;
	boolean keepExisting;
	boolean previousFlag;

	private ChangeChartGroupCommand(
		ReportDocument reportDocument,
		String commandName,
		ReportObject object,
		GroupCondition groupOptions,
		boolean keepExisting)
	{
		super(reportDocument, commandName, object);
		setTarget(object);
		this.keepExisting = keepExisting;
		// Stays false until setup reads the chart's current flag, so perform and undo both depend
		// on setup having run first.
		previousFlag = false;
		this.groupOptions = new GroupCondition(groupOptions);
	}

	public static Command create(
		GraphObject object,
		GroupCondition groupOptions,
		boolean keepExisting)
		throws SaveLoadException
	{
		if (object == null || groupOptions == null)
			throw new SaveLoadException();
		ChangeChartGroupCommand command =
			new ChangeChartGroupCommand(
				object.getReportDocument(),
				"ChangeChartGroupCommand", //$NON-NLS-1$
				object,
				groupOptions,
				keepExisting);
		command.applyChartGroup();
		return command;
	}

	public void applyChartGroup() throws SaveLoadException
	{
		GraphObject chart = (GraphObject) getTarget();
		groupHelper.validate(chart);
		groupHelper.validate(chart, keepExisting);
	}

	protected final void perform() throws CrystalException
	{
		applyChartGroup();
		GraphObject chart = (GraphObject) getTarget();
		ChartGroupTarget target =
			(ChartGroupTarget) (chart.getChartElement().getChartData());
		// previousFlag here is the value setup captured, not the chart's current flag.
		int groupIndex = target.findGroupIndex(keepExisting, previousFlag);
		int i = getGroupLevel();
		// The slot gets a new condition at this command's group level, with groupOptions applied
		// to it.
		GroupCondition group = new GroupCondition(i);
		group.setOptions(groupOptions);
		target.setGroup(groupIndex, group);
	}

	protected void setup() throws CrystalException
	{
		previousFlag = ((GraphObject) getTarget()).getChartElement().getGroupSettings().isEnabled();
		super.setup();
	}

	protected void undo() throws CrystalException
	{
		// Base undo runs first, then the flag recorded in setup is written back.
		super.undo();
		((GraphObject) getTarget()).getChartElement().getGroupSettings().setEnabled(previousFlag);
	}
}
