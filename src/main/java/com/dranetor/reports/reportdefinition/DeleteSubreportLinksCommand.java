/*
 * A composite command that removes one subreport link for each subreport parameter name it holds.
 * create rejects null arguments with CommandException. Each perform clears the previous child
 * commands, then creates, registers, sets up and executes one DeleteSubreportLinkCommand per name,
 * in list order.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

import java.util.ArrayList;

/**
 * This command deletes a set of subreport links, given by the names of the subreport parameters.
 *
 */
public class DeleteSubreportLinksCommand extends CompositeCommand
{
    public static Command create(ReportDocument main,
                                           ArrayList subreportParameters,
                                           ReportDocument subreport)
                                           throws CommandException
    {
        // The explicit check below throws CommandException for any null argument, regardless of
        // what the assertion did.
        Assertions.check(main != null &&
                                subreportParameters != null &&
                                subreport != null);

        if (main == null ||
                         subreportParameters == null ||
                         subreport == null)
        {
            throw new CommandException();
        }

        return new DeleteSubreportLinksCommand(main,
                                                subreportParameters,
                                                subreport);
    }

    private final ArrayList links;
    private final ReportDocument subreport;

    private DeleteSubreportLinksCommand(ReportDocument main,
                                        ArrayList subreportParameters,
                                        ReportDocument subreport)
                                        throws CommandException
    {
        super(main, "DeleteSubreportLinksCommand");

        // The caller's list is stored by reference, so changes made to it before perform affect
        // which links are deleted. Its elements must be Strings.
        this.links = subreportParameters;
        this.subreport = subreport;
    }

    /**
     * For each subreport parameter, create a DeleteSubreportLinkCommand,
     * add it to this command and execute it.
     */
    protected void perform() throws CrystalException
    {
        // The size is read once before the loop, so the list must not change while perform runs.
        int numCommands = this.links.size();
        // redo performs again: the link commands of the run before are dropped, not undone twice.
        clearCommands();

        for (int i = 0; i < numCommands; ++i)
        {
            String subreportParameterName = (String)this.links.get(i);

            // create returns a Command, and the cast requires it to be a
            // DeleteSubreportLinkCommand.
            DeleteSubreportLinkCommand subreportLinkCommand
                = (DeleteSubreportLinkCommand) DeleteSubreportLinkCommand.create(
                    this.getDocument(),
                    subreportParameterName,
                    this.subreport);

            // Each child is added to the composite before its setup and execute, so the composite
            // holds it even if execute then throws.
            addCommand(subreportLinkCommand);
            subreportLinkCommand.setup();
            subreportLinkCommand.execute();
        }
    }
}
