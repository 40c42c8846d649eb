/*
 * Undoable command that removes a report's custom function by name. The function is looked up only
 * when perform runs, and the removed object is kept so that undo can add that same object back.
 * Undo clears the kept reference, so a second undo without a new perform throws.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

import org.apache.log4j.Logger;

public class DeleteCustomFunctionCommand extends ReportCommandBase
{
    private static String commandName = "DeleteCustomFunctionCommand";
    private static Logger logger = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + commandName);

    private final String functionName;
    private CustomFunction function;

    /**
     * Returns null instead of throwing when the document or name is null, so callers have to check
     * the result.
     */
    public static Command create(ReportDocument reportDoc,
                                                                        String functionName)
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            Object[] ctorParams = new Object[] { "name=" + functionName };
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, null, true,
            reportDoc, ctorParams);
        }

        if (reportDoc == null || functionName == null) return null;

        DeleteCustomFunctionCommand newCommand = new DeleteCustomFunctionCommand(reportDoc,
                                                                                 functionName);

        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logEnterExitWithArgs(logger, ReportCommandBase.infoLevel, commandName, newCommand, false,
            reportDoc, null);
        }

        return newCommand;
    }

    private DeleteCustomFunctionCommand(ReportDocument reportDoc,
                                        String functionName)
    {
        super(reportDoc, commandName);
        this.functionName = functionName;
    }



    /**
     * Removes the named function and keeps it for undo. A missing name fails the assertion.
     */
    protected void perform()
        throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logPerform(logger , ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }

        // Looked up when the command runs rather than at creation, so the object removed is
        // whatever the model holds under that name at that moment.
        function = getModel().findCustomFunction(functionName);

        Assertions.check(function != null);
        getModel().removeCustomFunction(function);

        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logPerform(logger , ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }

    /**
     * Always reports undoable; undo itself throws when it has nothing to restore.
     */
    public boolean canUndo()
    {
        return true;
    }


    protected void undo()
        throws CrystalException
    {
        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logUndo(logger , ReportCommandBase.infoLevel, commandName, this, true, getDocument());
        }

        // function is null when perform never ran, a previous undo already restored it, or the
        // lookup found nothing.
        if (function == null)
        {
            // no way to undo this command
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(),
                                                "CantUndoDueToPerformFailure");
        }
        //adding an existing function back to the model
        getModel().addCustomFunction(function);
        // Cleared so a repeated undo cannot add the same function twice.
        function = null;

        if (logger.isEnabledFor(ReportCommandBase.infoLevel))
        {
            CommandLog.logUndo(logger , ReportCommandBase.infoLevel, commandName, this, false, getDocument());
        }
    }

}
