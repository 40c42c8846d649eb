package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * This class implements a command that sets section properties.
 */
public class SetSectionPropertiesCommand extends SectionBoundCommand
{

    /**
     * Used as the logger suffix, in every log entry, and as the command name passed to the
     * superclass.
     */
    private static String sectionPropertiesCommandName = "SetSectionPropertiesCommand";

    /**
     * One logger per command class, so logging can be enabled per command.
     */
    private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand."
            + sectionPropertiesCommandName);

    // a Collection of SectionAttribute
    private Collection sectionAttributes = null;

    /**
     * Created in prepareExecution, reused by commitChanges, and disposed in cleanUp. It stays null
     * until prepareExecution runs.
     */
    private AreaFormatter layoutHelper;

    /**
     * Public factory method.
     * 
     * @param doc The report to modify.
     * @param section The section to modify.
     * @param sectionAttributes A Collection of SectionAttributes for the section.
     * @return A <CODE>Command</CODE> object that represents the new command.
     * @exception InvalidArgumentException Invalid arguments to the command factory method.
     */
    public static Command create(ReportDocument doc, ReportSection section, Collection sectionAttributes)
            throws CrystalException
    {

        // write entry message to log
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            Object[] logMessage = { "section=" + section,
                    "sectionAttributes=" + CommandLog.collectionToString(sectionAttributes) };
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, sectionPropertiesCommandName, null,
                    true, doc, logMessage);

        } // end of if (logger.isEnabled())

        // validate all arguments
        if (doc == null || section == null || sectionAttributes == null
                || sectionAttributes.size() == 0)
        {
            throw new InvalidArgumentException();
        }

        // create an instance of SetSectionPropertiesCommand object
        SetSectionPropertiesCommand command = new SetSectionPropertiesCommand(doc, section,
                sectionAttributes);

        command.initialize();

        // write exit message to log
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, sectionPropertiesCommandName,
                    command, false, doc, null);
        }

        return command;
    }

    /**
     * Private constructor.
     * 
     * @param doc The report to modify.
     * @param section The section to modify.
     * @param sectionAttributes A Collection <CODE>SectionAttribute</CODE> objects.
     */
    private SetSectionPropertiesCommand(
            final ReportDocument doc,
            final ReportSection section,
            final Collection sectionAttributes)
    {
        super(doc, sectionPropertiesCommandName, section);
        // The caller's collection is kept by reference; changes made to it before applyChanges are
        // what get applied.
        this.sectionAttributes = sectionAttributes;
    }

    /**
     * The formatter is disposed before the superclass cleans up. The null check covers commands
     * cleaned up before prepareExecution ran.
     */
    protected void dispose()
    {

        // dispose layout helper
        if (layoutHelper != null)
        {
            layoutHelper.dispose();
        }

        super.dispose();
    }

    /**
     * This method is called to determine whether an already constructed command is still valid for
     * execution.
     * 
     * @return always true
     */
    public boolean isValid()
    {
        return true;

    }

    /**
     * Lays out the section before the changes are applied.
     * 
     * @exception CrystalException Errors that occur during execution.
     */
    protected void setup() throws CrystalException
    {

        // write entry message to log
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logSetup(logger, ReportCommandBase.infoLevel, sectionPropertiesCommandName, this,
                    true, getDocument());
        }

        // instantiate area formatter
        ReportSection section = getSection();
        layoutHelper = new AreaFormatter();

        // lay it out
        layoutHelper.save(section.getSectionFormat());

        // write exit message to log
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logSetup(logger, ReportCommandBase.infoLevel, sectionPropertiesCommandName, this,
                    false, getDocument());
        }
    }

    /**
     * This method is called to effect the changes specified in the command.
     * 
     * @exception CrystalException Errors that occur during execution. Note that the results of a
     * failed command is generally not well-defined, therefore the caller should assume no results
     * upon the throw of an exception.
     */
    protected void perform() throws CrystalException
    {

        // write entry message to log
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, sectionPropertiesCommandName, this,
                    true, getDocument());
        }

        // change object attributes in doc
        ReportSection section = getSection();
        // Attributes are applied in one call on the model for this section.
        getModel().setSectionAttributes(section, sectionAttributes);

        // write exit message to log
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, sectionPropertiesCommandName, this,
                    false, getDocument());
        }
    }

    /**
     * This method is called to commit all the temporary cache updates that are associated with the
     * Change operation represented by this command.
     * 
     * @exception CrystalException Errors that occur during execution. Note that the results of a
     * failed command is generally not well-defined, therefore the caller should assume no results
     * upon the throw of an exception.
     */
    protected void update() throws CrystalException
    {
        // write entry message to log
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logCommit(logger, ReportCommandBase.infoLevel, sectionPropertiesCommandName, this,
                    true, getDocument());
        }

        // update section geometry
        ReportSection section = getSection();
        // Formats the whole model with the helper from prepareExecution, so prepareExecution must
        // run first or layoutHelper is null here.
        FormatResult formatResult = (FormatResult)layoutHelper.restore();
        getModel().updateSectionGeometry(section, formatResult);
        // Listeners are notified only after the section geometry is updated.
        getModel().notifyChanged();

        // write exit message to log
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logCommit(logger, ReportCommandBase.infoLevel, sectionPropertiesCommandName, this,
                    false, getDocument());
        }
    }

    /**
     * This method is called to give the section back the format it had before the changes.
     * 
     * @exception CrystalException Errors that occur during execution.
     */
    protected void undo() throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logUndo(logger, ReportCommandBase.infoLevel, sectionPropertiesCommandName, this,
                    true, getDocument());
        }

        // the format saved by setup
        getSection().setSectionFormat((FormatResult)layoutHelper.restore());
        getModel().notifyChanged();

        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logUndo(logger, ReportCommandBase.infoLevel, sectionPropertiesCommandName, this,
                    false, getDocument());
        }
    }
}
