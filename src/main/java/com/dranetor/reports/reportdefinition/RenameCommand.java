package com.dranetor.reports.reportdefinition;

/**
 * A class from which all ReportCommands that rename elements in the report document are derived.
 * Refer to subclasses to see the individual command behaviours.
 */
abstract class RenameCommand extends ReportCommandBase
{
    /** The old name. */
    private final String oldName;

    /** The new name. */
    private final String newName;

    /** A noun naming the kind of object renamed by this command, used in the resource keys. */
    private final String noun;

    /**
     * A single constructor taking the old and new names.
     * @param adjective This string, used within the resource keys will typically be a noun such as Parameter or Group
     */
    RenameCommand(String adjective, ReportDocument report, String oldName, String newName)
    {
        // The command name is built from the adjective. For example, "Group" gives
        // "ChangeGroupNameCommand".
        super(report, new StringBuffer().append("Change").append(adjective).append("NameCommand").toString());
        this.oldName = oldName;
        this.newName = newName;
        // Also used as the prefix of error keys. For example, "Group" gives
        // "GroupIsDuplicateError" and "GroupDoesNotExist".
        this.noun = adjective;
    }

    /**
     * Find the object in the managed list that has the provided name.
     * @param  name Name of the object we're looking for
     */
    abstract DataField2 findByName(String name);

    /**
     * Sets the name of an object.
     * @param newName New name of the object.
     */
    abstract void setName(DataField2 field, String newName)
            throws ReportDefinitionException;

    /**
     * Validates that the name update is acceptable.
     * @throws ReportDefinitionException
     */
    public void validate()
            throws ReportDefinitionException
    {
        // The checks run in this order: nulls, then the old name must exist, then the duplicate
        // check, then a ban on '}'. The duplicate check is skipped when the names differ only in
        // case, e.g. "total" to "Total".
        if (this.getDocument() == null || this.oldName == null || this.newName == null)
        {
            throw new NullPointerException("Programming Error - fix it!!");
        }
        // Makes sure that the old name exists.
        this.getByName(this.oldName);
        // If the old name is not equivalent to the new name, make sure that the new name does not exist.
        if (!this.oldName.equalsIgnoreCase(this.newName)
                && this.findByName(this.newName) != null)
        {
            // New name is a duplicate name of an existing object.
            throw new ReportDefinitionException(com.dranetor.reports.reportdefinition.ReportDefinitionResources.getFactory(),
                    new StringBuffer().append(this.noun).append("IsDuplicateError").toString(), this.newName);
        }
        // Make sure that the new name contains no illegal characters ('}')
        if (this.newName.indexOf('}') != -1)
        {
            // The only illegal character checked is the closing brace.
            throw new ReportDefinitionException(com.dranetor.reports.reportdefinition.ReportDefinitionResources.getFactory(), "InvalidNameError", this.newName);
        }
    }

    /**
     * Finds a data field with the given name.
     * @param fieldName Name of the field to retrieve
     * @return the field with the given name
     */
    public DataField2 getByName(String fieldName)
            throws ReportDefinitionException
    {
        // findByName returns null when no field has the name. That null is turned into a
        // "DoesNotExist" error.
        DataField2 field = this.findByName(fieldName);
        if (field == null)
        {
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(),
                    new StringBuffer().append(this.noun).append("DoesNotExist").toString(), fieldName);
        }
        return field;
    }

    /**
     * Any renaming is undoable.
     * @return This command is always undoable.
     */
    public final boolean canUndo()
    {
        return true;
    }

    /**
     * Renames objects to the new name.
     * @throws ReportDefinitionException
     */
    protected void perform()
            throws ReportDefinitionException
    {
        // The field is looked up when the command runs, so a field named oldName must still exist
        // at that point.
        this.setName(this.getByName(this.oldName), this.newName);
    }

    /**
     * Renames objects back to the old name.
     * @throws ReportDefinitionException
     */
    protected void undo()
            throws ReportDefinitionException
    {
        // Undo finds the field by its new name, so the earlier rename must have taken effect.
        this.setName(this.getByName(this.newName), this.oldName);
    }

}
