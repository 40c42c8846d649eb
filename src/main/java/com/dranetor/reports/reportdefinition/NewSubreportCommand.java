/*
 * Adds a new, empty, named subreport to a main report as an undoable command. create checks that
 * the document is a main report and that the name is non-empty and not taken by an existing
 * subreport. It then builds the command and calls its setup, which does nothing. perform asks the
 * document to create a subreport and names it; undo removes that subreport and forgets it. As a
 * result, getSubreportDocument returns null before the first perform and after each undo.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.ReportDocumentBase;

import org.apache.log4j.Logger;

public class NewSubreportCommand extends ReportCommandBase
{
    /**
     * This string, not the class name, is the suffix of the logger name and the name passed to the
     * base class and the command log.
     */
    private static String commandName = "NewSubreportDocumentCommand";

    private static Logger log = Logger.getLogger(
        "com.dranetor.reports.reportdefinition.ReportCommand." + commandName);

    private ReportDocumentBase subreportDocument;
    private String subreportName;

    /**
     * Create a NewSubreportCommand.
     */
    public static Command create(
        ReportDocument document,
        String subreportName )
        throws CommandException
    {
        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logEnterExitWithArgs(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                null,
                true,
                document,
                null );
        }

        if ( document == null
            || !document.isMainReport() )
        {
            throw new CommandException();
        }

        // A name that findSubreport already finds on this document is refused, so this command
        // never adds a second subreport under an existing name.
        if ( subreportName == null
            || subreportName.length() == 0
            || document.findSubreport( subreportName ) != null )
        {
            throw new CommandException();
        }

        // create command
        NewSubreportCommand command =
            new NewSubreportCommand(document, subreportName);

        // setup has an empty body, so this call changes nothing and no state is captured before
        // perform.
        command.setup();

        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logEnterExitWithArgs(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                command,
                false,
                document,
                null );
        }

        return command;
    }

    private NewSubreportCommand(
        ReportDocument document,
        String subreportName )
    {
        super(document, commandName);

        this.subreportName = subreportName;
    }

    public void setup() throws CommandException
    {
    }

    /* (non-Javadoc)
     * @see com.dranetor.reports.reportdefinition.ReportCommandBase#redo()
     */
    public void perform() throws CrystalException
    {
        // Each call to perform creates a new subreport document rather than reusing one, so
        // performing again after undo yields a different object from the one undo removed. setName
        // is reached through a ReportDocument cast of the stored ReportDocumentBase value.
        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logPerform(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                this,
                true,
                getDocument() );
        }

        // create a new empty document
        this.subreportDocument = getDocument().createSubreport();

        // Set the subreport name
        ( (ReportDocument)subreportDocument ).setName(
            this.subreportName );

        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logPerform(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                this,
                false,
                getDocument() );
        }
    }

    public boolean canUndo()
    {
        return true;
    }

    public void undo() throws CrystalException
    {
        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logUndo(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                this,
                true,
                getDocument() );
        }

        // Removes the exact object the last perform created, then clears the field so
        // getSubreportDocument no longer returns it.
        getDocument().removeSubreport(
            this.subreportDocument );
        this.subreportDocument = null;

        if ( log.isEnabledFor(ReportCommandBase.infoLevel) )
        {
            CommandLog.logUndo(
                log,
                ReportCommandBase.infoLevel,
                commandName,
                this,
                false,
                getDocument() );
        }
    }

    /**
     * Null until perform runs and again after undo; callers that need the new subreport must read
     * it after the command has been performed.
     */
    public ReportDocumentBase getSubreportDocument()
    {
        return this.subreportDocument;
    }
}
