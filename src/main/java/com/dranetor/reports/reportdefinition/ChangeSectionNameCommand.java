/*
 * Renames one report section, found by its SectionCode, as an undoable report command. create
 * rejects null arguments, builds the command and runs validate before returning it. setup reads
 * the section's current name from the document context. perform and undo both pass through
 * applyName: perform with the new name, undo with the name setup saved. findNameError decides
 * which names are acceptable and is called both at creation and at apply time. When info logging
 * is enabled, each phase logs its entry and exit.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.NameUtil;

import org.apache.log4j.Logger;

public class ChangeSectionNameCommand extends ReportCommandBase
{

    /**
     * Private, so every instance comes from create, which rejects null arguments and runs validate
     * before handing the command out.
     */
    private ChangeSectionNameCommand(ReportDocument reportdocument, SectionCode code, String s)
    {
        super(reportdocument, commandName);
        newName = s;
        sectionCode = code;
    }

    public static Command create(ReportDocument reportdocument, SectionCode code, String s)
        throws InvalidArgumentException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            Object params[] = {
                (new StringBuffer()).append("sectionCode=").append(code).toString(), (new StringBuffer()).append("newName=").append(s).toString()
            };
            // With a null command and true, this logs the entry of create; the matching call after
            // validate passes the built command and false.
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true, reportdocument, params);
        }
        if (reportdocument == null || code == null || s == null)
            throw new InvalidArgumentException();
        ChangeSectionNameCommand changesectionnamecommand = new ChangeSectionNameCommand(reportdocument, code, s);
        // validate throws InvalidArgumentException for an invalid or duplicate name, so such a
        // command is never returned.
        changesectionnamecommand.validate();
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, changesectionnamecommand, false, reportdocument, null);
        return changesectionnamecommand;
    }

    public void validate()
        throws InvalidArgumentException
    {
        String s = findNameError(newName);
        if (s != null)
            throw new InvalidArgumentException(ReportDefinitionResources.getFactory(), s, newName);
        else
            return;
    }

    protected void setup()
        throws CrystalException
    {
        // Captures the section's name before perform changes it; undo writes this value back
        // through applyName.
        ReportSection reportsection = getDocument().getContext().getSection(sectionCode);
        originalName = reportsection.getName();
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
            CommandLog.logSetup(logger, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
    }

    protected void perform()
        throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        applyName(newName);
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
            CommandLog.logPerform(logger, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
    }

    public boolean canUndo()
    {
        return true;
    }

    protected void undo()
        throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
            CommandLog.logUndo(logger, ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        applyName(originalName);
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
            CommandLog.logUndo(logger, ReportCommandBase.infoLevel, commandName, this, false, getDocument());
    }

    private void applyName(String s)
        throws CrystalException
    {
        // The name is checked again when it is applied, so a name another section took after
        // validate ran is still refused.
        String s1 = findNameError(s);
        if (s1 != null)
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), s1, newName);
        ReportSection reportsection = getModel().getSection(sectionCode);
        // setName returns false when the section refuses the name; the error then carries the
        // command name, the section's current name and the requested one.
        if (!reportsection.setName(s))
        {
            String args[] = {
                getCommandName(), reportsection.getName(), s
            };
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError", args);
        } else
        {
            return;
        }
    }

    private String findNameError(String s)
    {
        if (!NameUtil.isValidName(s))
            return "InvalidNameError";
        // A name counts as duplicated only if it belongs to a different section: renaming a
        // section to the name it already has passes, while taking a name held by another section
        // returns DuplicatedSectionName.
        if (getDocument().getContext().findSection(s) != null && getDocument().getContext().findSection(s) != getDocument().getContext().getSection(sectionCode))
            return "DuplicatedSectionName";
        else
            return null;
    }

    private String newName;
    /**
     * Null until setup runs.
     */
    private String originalName;
    private SectionCode sectionCode;
    private static String commandName = "ChangeSectionNameCommand";
    private static Logger logger;

    static 
    {
        // The logger name is the shared ReportCommand prefix plus commandName, so this command's
        // logging can be configured on its own.
        logger = Logger.getLogger((new StringBuffer()).append("com.dranetor.reports.reportdefinition.ReportCommand.").append(commandName).toString());
    }
}
