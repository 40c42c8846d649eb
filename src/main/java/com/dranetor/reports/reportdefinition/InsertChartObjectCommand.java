package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.debug.Assertions;

import org.apache.log4j.Logger;

public class InsertChartObjectCommand extends InsertObjectCommand
{
    private static String insertChartObjectCommandName = "InsertChartObjectCommand";

    private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand."
            + insertChartObjectCommandName);

    // the grid data container
    private ReportKind gridType = ReportKind.DETAIL;

    // the graph chart type
    private ChartDefinition chartType = ChartDefinition.createDefault();

    /**
     * Private constructor.
     * @param chart_type the ChartType of the new graph
     * @param gridData data grid container to put the chart into.
     */
    private InsertChartObjectCommand(
            ReportDocument doc,
            String shortCommandName,
            ReportSection section,
            com.dranetor.reports.common.Bounds insertRect,
            String objectName,
            ChartDefinition chart_type,
            ReportKind gridData)
    {
        super(doc, shortCommandName, section, insertRect, objectName);
        this.chartType = chart_type;
        this.gridType = gridData;
    }

    /**
     * Factory method to create InsertChartObjectCommand
     * @param doc The report to modify.
     * @param section The section to modify.
     * @param insertRect The rectangle in the specified section to insert the object.
     * @return A <CODE>Command</CODE> object that represents the new command.
     * @exception InvalidArgumentException Invalid arguments to the command factory method.
     */
    public static Command createInsert(ReportDocument doc, ReportSection section,
            com.dranetor.reports.common.Bounds insertRect)
            throws InvalidArgumentException
    {

        // write entry message to log
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            Object[] logMessage = { "section=" + section,
                    "insertRect=" + insertRect };
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, insertChartObjectCommandName, null,
                    true, doc, logMessage);

        } // end of if (logger.isEnabled())

        // Convenience entry: empty name, null chart type and a DETAIL grid. Both this method and
        // create write factory log entries.
        Command command = create(doc, section, insertRect, "", null, ReportKind.DETAIL);

        // write exit message to log
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, insertChartObjectCommandName,
                    command, false, doc, null);
        }

        return command;
    }

    /**
     * Factory method to create InsertChartObjectCommand
     * @param doc The report to modify.
     * @param section The section to modify.
     * @param insertRect The rectangle in the specified section to insert the object.
     * @param objectName The name of the new chart object.
     * @param newChartType The graph chart type.
     * @param gridType The data grid container.
     * @return A <CODE>Command</CODE> object that represents the new command.
     * @exception InvalidArgumentException Invalid arguments to the command factory method.
     */
    public static Command create(
            ReportDocument doc,
            ReportSection section,
            com.dranetor.reports.common.Bounds insertRect,
            String objectName,
            ChartDefinition newChartType,
            ReportKind gridType)
            throws InvalidArgumentException
    {

        // write entry message to log
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            Object[] logMessage = { "section=" + section,
                    "insertRect=" + insertRect,
                    "objectName=" + objectName,
                    "newChartType=" + newChartType,
                    "gridType=" + gridType };
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, insertChartObjectCommandName, null,
                    true, doc, logMessage);

        } // end of if (logger.isEnabled())

        // gridType is not asserted but is still checked below, so a null gridType raises
        // InvalidArgumentException.
        Assertions.check(doc != null && section != null && insertRect != null);

        // validate all arguments
        if (doc == null || section == null || insertRect == null || gridType == null)
        {
            throw new InvalidArgumentException();
        }

        // charts go only into group sections or report header/footer sections
        if (!(section.isGroupSection() || section.isReportHeader() || section.isReportFooter()))
        {
            // Only group sections and report header or footer sections accept charts; any other
            // section type is rejected here.
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), "InsertOnlyInGroupSectionOrReportHeaderFooters", "Chart");
        }

        // create an instance of InsertChartObjectCommand object
        InsertChartObjectCommand command = new InsertChartObjectCommand(doc, 
                insertChartObjectCommandName, section,
                insertRect, objectName, newChartType, gridType);

        // write exit message to log
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, insertChartObjectCommandName,
                    command, false, doc, null);
        }

        return command;
    } // end of method 


    /**
     * Looks the section up again by index when the command runs instead of using the section passed
     * to create.
     */
    protected ReportObject createObject() throws CrystalException
    {
        ReportSection section = getFieldAt(sectionIndex);
        Assertions.check(section != null);
        // Size comes from the insert rectangle; the stored grid type and chart type are passed as
        // given.
        GraphObject newObject = GraphObject.create(section, gridType,
                chartType, new TwipSize(contentRect.getWidth(), contentRect.getHeight()));
        return newObject;
    }


}
