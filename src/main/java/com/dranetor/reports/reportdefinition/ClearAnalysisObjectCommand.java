/*
 * Undo for clearing an analysis object from a report section's chart: after the base undo, it
 * reattaches the saved FieldObject as the chart's data source. setAnalysisObject must be called
 * before undo, and dispose drops the reference. Cross-tab charts get the object as a
 * ChartDataSource and must still resolve their selected index. OLAP charts get it as an
 * OlapDataSource. Charts in any other format are left as the base undo made them. Entry and exit
 * are logged when the info level is enabled.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

import org.apache.log4j.Logger;

public class ClearAnalysisObjectCommand extends ClearObjectCommand
{
	private static String commandName = "ClearAnalysisObjectCommand"; //$NON-NLS-1$
	private static Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName); //$NON-NLS-1$

	private FieldObject analysisObject = null;

	protected ClearAnalysisObjectCommand(
		ReportDocument reportDocument,
		ReportObject reportObject,
		boolean undo)
	{
		super(reportDocument, reportObject, commandName, undo);
	}

	/**
	 * Must be set before undo; with no value, undo restores only the base state.
	 */
	void setAnalysisObject(FieldObject value)
	{
		analysisObject = value;
	}

	protected void dispose()
	{
		analysisObject = null;
	}

	protected void undo() throws CrystalException
	{
		if (log.isEnabledFor(infoLevel))
		{
			CommandLog.logUndo(log, infoLevel, commandName, this, true, getDocument());
		}
		super.undo();
		// The command's target must be a ReportSectionBase, or this cast throws.
		ReportSectionBase parent = (ReportSectionBase) getTarget();
		if (analysisObject != null)
		{
			ChartElement chart = parent.getChartElement();
			ChartReportObjectBase chartObject = chart.getChartData();
			ReportKind chartFormat = chart.getFormat();
			if (chartFormat == ReportKind.CROSS_TAB)
			{
				Assertions.check(chartObject instanceof ChartGridObject);
				ChartGridObject chartGrid = (ChartGridObject) chartObject;
				Assertions.check(analysisObject instanceof ChartDataSource);
				ChartDataSource chartRef = (ChartDataSource) analysisObject;
				chartGrid.setChartData(chartRef);
				// The chart data is already set when this check runs, so a failing lookup throws
				// after the grid has been changed. The message carries the command name and the
				// object's name.
				if (chartRef.findEntry(chartGrid.getSelectedIndex()) == null)
				{
					String[] args = new String[] { getCommandName(), analysisObject.getName()};
					throw new ReportDefinitionException(
						ReportDefinitionResources.getFactory(),
						"ReportModificationError2", //$NON-NLS-1$
						args);
				}
			}
			else if (chartFormat == ReportKind.OLAP)
			{
				Assertions.check(chartObject instanceof OlapChartObject);
				OlapChartObject olapChart = (OlapChartObject) chartObject;
				olapChart.setDataSource((OlapDataSource) analysisObject);
			}

		}
		// Reached only when undo did not throw, so a failed undo logs no exit entry.
		if (log.isEnabledFor(infoLevel))
		{
			CommandLog.logUndo(log, infoLevel, commandName, this, false, getDocument());
		}
	}
}
