package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;
import com.dranetor.reports.common.NameUtil;
import com.dranetor.reports.common.debug.Assertions;

import org.apache.log4j.Logger;

/** 
 * Command that changes an object's name.
 */
public class ChangeObjectNameCommand extends ReportCommand
{
    private static String COMMAND_NAME = "ChangeObjectNameCommand";

    /** 
     * logger for this class
     */
    private static Logger log = Logger.getLogger("com.dranetor.reports.reportdefinition.ReportCommand." + COMMAND_NAME);

    // name of the object before and after the change
    protected String oldName;
    protected String newName;

    /** 
     * Creates a Change Object Name Command and validates it.
     * 
     * @param document the report document to interact with
     * @param reportObject the reportObject that will have the name change
     * @param newName the new name of the object
     * @return the ChangeObjectNameCommand for this operation.
     * @exception InvalidArgumentException Thrown if an argument is missing or
     *            the new name is invalid or duplicate.
     */
    public static Command create( ReportDocument document, ReportObject reportObject, String newName ) throws InvalidArgumentException
    {
        // Entry is logged before the argument checks, so rejected calls are still recorded with
        // their arguments.
        if ( log.isEnabledFor( infoLevel ) )
        {
            Object[] args = { "reportObject=" + reportObject, "newName=" + newName };
            CommandLog.logEnterExitWithArgs(log, infoLevel, COMMAND_NAME, null, true, document, args);
        }
        // The assertion only reports missing arguments. The check below still throws
        // InvalidArgumentException when assertions do not stop execution, and also rejects invalid
        // names.
        Assertions.check(document != null && reportObject != null && newName != null);
        if ( document == null || reportObject == null || newName == null || NameUtil.isValidName(newName) == false)
            throw new InvalidArgumentException();

        //create the command and validate
        ReportCommand command = new ChangeObjectNameCommand(document, reportObject, newName );
        // validate throws before the command is returned, so callers never get a command whose
        // name is invalid or already taken.
        command.validate();
        
        if ( log.isEnabledFor( infoLevel ) )
            CommandLog.logEnterExitWithArgs(log, infoLevel, COMMAND_NAME, command, false, document, null );

        return command;
    }

    /*
     * Private constructor
     */
    private ChangeObjectNameCommand(ReportDocument document, ReportObject reportObject, String newName)
    {
        super(document, COMMAND_NAME, reportObject);
        // The old name is captured at construction. undo restores this value, not whatever the
        // name is when redo later runs.
        oldName = reportObject.getName();
        this.newName = newName;
    }

    /** 
     * Validate that this command can be done - check the duplication of newName
     * 
     * @exception InvalidArgumentException thrown if there is something wrong with this
     *            command..
     */
    public void validate() throws InvalidArgumentException
    {
        super.validate(); // check that this command and newName is valid.

        if ( NameUtil.isValidName(newName) == false )
            throw new InvalidArgumentException( ReportDefinitionResources.getFactory(), "ObjectNameIsInvalid");
        // check that newName is unique
        Object sameObject = getDocument().findObjectByName(newName);

        // Finding the name on this same object is allowed, so renaming an object to its current
        // name passes.
        if ( sameObject != null && sameObject != getTarget())
            throw new InvalidArgumentException( ReportDefinitionResources.getFactory(), "ObjectNameIsDuplicate",newName);
    }

    /** 
     * execute this command and change name of object
     * 
     * @exception CrystalException anything wrong with the execution of this
     *            command.
     */
    protected void perform() throws CrystalException
    {
        if ( log.isEnabledFor( infoLevel ) )
            CommandLog.logPerform(log, infoLevel, COMMAND_NAME, this, true, getDocument());

        //change the name of the object
        ReportObject object = getTarget();
        // A false result from renameObject becomes a ReportDefinitionException carrying the
        // command name, the object's current name and the target name.
        if ( !getModel().renameObject( object, newName ) )
        {
            String[] params = new String[] {getCommandName(), object.getName(),
                                                newName };
            throw new ReportDefinitionException( ReportDefinitionResources.getFactory(), "ReportModificationError",params);
        }

        if ( log.isEnabledFor( infoLevel ) )
            CommandLog.logPerform(log, infoLevel, COMMAND_NAME, this, false, getDocument());
    }

    /**
     * Always true, so running this command counts as a change to the report.
     */
    public boolean isModifying()
    {
        return true;
    }

    /*
     * Undo the action of redo()
     */
    protected void undo() throws CrystalException
    {
        if ( log.isEnabledFor( infoLevel ) )
            CommandLog.logUndo(log, infoLevel, COMMAND_NAME, this, true, getDocument());

        ReportObject object = getTarget();
        // Same failure handling as redo, with oldName as the target.
        if ( !getModel().renameObject( object, oldName ) )
        {
            String[] params = new String[] {getCommandName(), object.getName(),
                                                oldName };
            throw new ReportDefinitionException( ReportDefinitionResources.getFactory(), "ReportModificationError",params);
        }

        if ( log.isEnabledFor( infoLevel ) )
            CommandLog.logUndo(log, infoLevel, COMMAND_NAME, this, false, getDocument());

    }
}
