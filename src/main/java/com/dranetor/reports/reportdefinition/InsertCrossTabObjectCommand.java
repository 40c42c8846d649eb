/*
 * Creates commands that insert a cross-tab object into a group section, report header or report
 * footer, logging entry and exit at info level when that level is enabled. create forwards to
 * createNamed with an empty name. createNamed checks the arguments and the section kind, builds
 * the command over zero-size bounds at the insert point, and validates it. createObject builds a
 * ChartDataSource in the target section, adds one placeholder string summary whose label comes
 * from the model's locale, and initializes it.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.debug.Assertions;

import org.apache.log4j.Logger;

public class InsertCrossTabObjectCommand extends InsertObjectCommand
{
    private static String commandName = "InsertCrossTabObjectCommand";
    /**
     * The logger's name is the ReportCommand logger prefix followed by commandName.
     */
    private static Logger logger =
        Logger.getLogger(
            "com.dranetor.reports.reportdefinition.ReportCommand." + commandName);

    public static Command create(
        ReportDocument document,
        ReportSection section,
        TwipPoint insertPoint)
        throws CrystalException
    {
        // The argument array is only built when info logging is enabled.
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            Object[] argsArray = new Object[]
            {
                "section=" + section,
                "insertPoint=" + insertPoint
            };
            // The logging call runs once on entry, with true and no result, and once on exit, with
            // false and the created command.
            CommandLog.logEnterExitWithArgs(
                logger,
                ReportCommandBase.infoLevel,
                commandName,
                null,
                true,
                document,
                argsArray);
        }

        // An empty name is passed because create takes no name.
        Command result =
            createNamed(document, section, insertPoint, "");

        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logEnterExitWithArgs(
                logger,
                ReportCommandBase.infoLevel,
                commandName,
                result,
                false,
                document,
                null);
        }

        return result;
    }

    /**
     * Create a command to insert a CrossTab at the given point in the given section.
     *
     * @param document
     *            the report this command will work on
     * @param section
     *            the section that is to receive the CrossTab
     * @param insertPoint
     *            the point where the CrossTab will be inserted
     * @param objectName
     *            the name of the new object
     * @return an InsertCrossTabObjectCommand
     * @throws CrystalException
     */
    public static Command createNamed(
        ReportDocument document,
        ReportSection section,
        TwipPoint insertPoint,
        String objectName)
        throws CrystalException
    {

        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            Object[] argsArray = new Object[]
            {
                "section=" + section,
                "insertPoint=" + insertPoint,
                "objectName=" + objectName};
            CommandLog.logEnterExitWithArgs(
                logger,
                ReportCommandBase.infoLevel,
                commandName,
                null,
                true,
                document,
                argsArray);
        }

        Assertions.check(document != null && section != null && insertPoint != null);

        // Null arguments throw CommandException, whatever the assertion above did.
        if (document == null || section == null || insertPoint == null)
            throw new CommandException();

        // Sections that are not a group section, the report header or the report footer are
        // refused, with a message naming CrossTab.
        if (!(section.isGroupSection()
            || section.isReportHeader()
            || section.isReportFooter()))
        {
            throw new CommandException(
                ReportDefinitionResources.getFactory(),
                "InsertOnlyInGroupSectionOrReportHeaderFooters",
                "CrossTab");
        }
        InsertCrossTabObjectCommand command =
            new InsertCrossTabObjectCommand(
                document,
                section,
                insertPoint,
                objectName);
        command.validate();

        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logEnterExitWithArgs(
                logger,
                ReportCommandBase.infoLevel,
                commandName,
                command,
                false,
                document,
                null);
        }

        return command;
    }

    /**
     * Constructor
     *
     * @param document
     * @param section
     * @param insertPosition
     * @param objectName
     */
    private InsertCrossTabObjectCommand(
        ReportDocument document,
        ReportSection section,
        TwipPoint insertPosition,
        String objectName)
    {
        // The same point is used for both corners, so the new object starts with zero width and
        // height.
        super(
            document,
            commandName,
            section,
            new Bounds(insertPosition, insertPosition),
            objectName);
    }

    public void validate() throws CommandException
    {
        super.validate();

        // The count is checked before insertion: 255 existing cross tabs still pass, while 256
        // throw TooManyCrossTabs.
        if (getModel().getCrossTabCount() > 255)
        {
            throw new CommandException(
                ReportDefinitionResources.getFactory(),
                "TooManyCrossTabs");
        }
    }

    protected ReportObject createObject() throws CrystalException
    {
        // sectionIndex is the inherited index of the section that receives the object.
        ReportSection section = getFieldAt(sectionIndex);
        Assertions.check(section != null);
        ChartDataSource crossTab = ChartDataSource.create(section);
        // The document's object factory is cast to FieldItem so that it can create the placeholder
        // formula field.
        FieldItem theDummyField = (FieldItem) getDocument().
        getContext().
            getObjectFactory();
        // The only summary is a placeholder over a string formula field with no further argument.
        crossTab.addSummary(
            theDummyField.createFormulaField(
                ReportDefinitionResources.loadString(
                    getModel().getLocale(), "GRIDPLACEHOLDERLABEL"),
                FormulaField.Kind.STRING),
            SummaryOperation.PLACE_HOLDER,
            null,
            0);
        // The cross tab is initialized only after its summary has been added.
        crossTab.initialize();
        return crossTab;
    }
}
