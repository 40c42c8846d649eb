package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.debug.Assertions;

/**
 * A ReportCommand used to change the group of a group name field already attached to the given report.
 */
public class MoveGroupCommand extends ReportCommand
{
    /**
     * -1 marks a group number that has not been set. oldGroupNumber is filled in by prepare.
     */
    private int newGroupNumber = -1;

    private int oldGroupNumber = -1;

    /**
     * Constructs the ReportCommand used to change the group level for a given
     * field on a report.
     * @param doc The report document to which the MoveGroupCommand is to be applied.
     * @param field the group name field to move
     * @param groupIndex index number of the group
     * @return the validated command
     * @throws com.dranetor.reports.common.SaveLoadException
     */
    static ReportCommandBase create(ReportDocument doc, FieldObject2 field,
            int groupIndex)
            throws com.dranetor.reports.common.SaveLoadException
    {
        // Negative indexes are rejected here. prepare also asserts that the new group number is at
        // least 1.
        if (doc == null || field == null || groupIndex < 0)
        {
            throw new com.dranetor.reports.common.SaveLoadException();
        }
        // The field is validated at creation, so a field that is not a group name fails here
        // rather than when the command runs.
        ReportCommand returnValue = new MoveGroupCommand(doc, field, groupIndex);
        // validate field, throw exceptions if anything looks wrong
        ((MoveGroupCommand)returnValue).validateField();
        return returnValue;
    }

    /**
     * Constructs the ReportCommand used to change the group level for a given field on a report.
     * @param doc The report document to which the MoveGroupCommand is to be applied.
     * @param field the group name field to move
     * @param groupIndex the field's new group number
     */
    private MoveGroupCommand(ReportDocument doc, FieldObject2 field, int groupIndex)
    {
        super(doc, "MoveGroupNameCommand", field);
        this.newGroupNumber = groupIndex;
    }

    public boolean canUndo()
    {
        return true;
    }

    /**
     * Determines if the underlying field can be used.  Only group field object is valid.
     * @throws com.dranetor.reports.common.SaveLoadException
     */
    public void validateField()
            throws com.dranetor.reports.common.SaveLoadException
    {
    	// to throw exceptions if bad things are discovered
        super.validate();

        // Only a field whose formula is a GroupNameField can be moved. prepare and moveField rely
        // on this when they cast.
        if (!(((FieldObject2)this.getTarget()).getDataField() instanceof GroupNameField))
        {
            throw new com.dranetor.reports.common.SaveLoadException(ReportDefinitionResources.getFactory(),
                    "InvalidFieldDefinition");
        }
    }

    /**
     * Validates that the move is acceptable and initializes the command parameters.
     * @throws CrystalException
     */
    protected void setup()
            throws CrystalException
    {
        // Validated again so that the cast on the next line cannot fail.
        this.validateField();

        GroupNameField obj = (GroupNameField)((FieldObject2)this.getTarget()).getDataField();

        // Stored as getGroupIndex() + 1 to match the scale of newGroupNumber. For example, index 2
        // is stored as 3.
        this.oldGroupNumber = obj.getGroupIndex() + 1;

        Assertions.check(this.newGroupNumber >= 1);
    }

    /**
     * Moves the grouping.
     * @throws CrystalException
     */
    protected void perform()
            throws CrystalException
    {
        this.moveField(this.newGroupNumber);
    }

    /**
     * Reverts the grouping.
     * @throws CrystalException
     */
    protected void undo()
            throws CrystalException
    {
        // Relies on prepare having recorded oldGroupNumber. Before that it is still -1.
        this.moveField(this.oldGroupNumber);
    }

    /**
     * Moves this group name field to another group by changing the GroupNameField's group.
     * @param groupNum - index number of the new group
     */
    private void moveField(int groupNum)
    {
        // get to the document
        ReportContext2 doc = this.getModel();
        Assertions.check(doc != null);

        // get to the report's factory
        ReportObjectFactory factory = doc.getObjectFactory();
        Assertions.check(factory != null);

        // grab hold of the target field in the report
        FieldObject2 targetToBeMoved = (FieldObject2)this.getTarget();

        // get the group by index number
        GroupArea area = doc.getAreaAtLevel(groupNum);
        // The area must be a GroupArea.Group for the cast in the next statement.
        Assertions.check(area != null &&
                        area instanceof GroupArea.Group);

        GroupNameField groupNameField =
                factory.createGroupNameField((GroupArea.Group)area);
        Assertions.check(groupNameField != null &&
                        groupNameField instanceof GroupNameField);

        // link up the field and group
        targetToBeMoved.setDataField((GroupNameField)groupNameField);

        // refresh the model
        this.getModel().refreshAll();
    }
}
