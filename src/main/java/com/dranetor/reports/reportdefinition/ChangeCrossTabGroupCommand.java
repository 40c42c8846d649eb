package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Command;
import com.dranetor.reports.common.CommandException;

/**
 * This command adds a Cross Tab group to a report.
 */
public class ChangeCrossTabGroupCommand extends CrossTabCommand
{
    private ReportObjectModel crossTabGroup;
    private boolean insertBefore;
    private int groupIndex;

    /**
     * Factory method for creating instances of this command. It performs preliminary validation of arguments and throws an exception
     * if invalid arguments are specified.
     * @param report the report on which the change will occur.
     * @param crossTabGroup the model of the group to be inserted.
     * @param insertBefore indicates if the group is row or column based
     * @param groupNumber the number of the group. Either row or column based depending on insert before.
     * @param isUndoable whether the command can be undone
     * @return a command object that will add the group
     * @throws CommandException if the arguments are invalid
     */
    public static Command create(ChartDataSource report, ReportObjectModel crossTabGroup, int groupNumber, boolean insertBefore, boolean isUndoable)
            throws CommandException
    {
         // groupNumber is one-based: 0 is rejected here and the index stored is groupNumber - 1,
         // so group 1 becomes index 0. Other range checks are left to validate.
         if (report == null || crossTabGroup == null)
            throw new CommandException();
        if (groupNumber == 0)
            throw new CommandException( ReportDefinitionResources.getFactory(), "GroupNotExistError", new Integer(groupNumber));
        // A column group (insertBefore false) is refused when its model has a format and a
        // non-empty formatting list.
        if (!insertBefore && crossTabGroup.getFormat() != null && crossTabGroup.getValueRanges() != null && crossTabGroup.getValueRanges().size() > 0)
         throw new CommandException(  );

        CrossTabCommand cmd = new ChangeCrossTabGroupCommand(report, crossTabGroup, groupNumber-1, insertBefore, isUndoable);
        // Validation runs before the command is returned, so create never hands back an unchecked
        // command.
        cmd.validate();
        return cmd;
    }

    /**
     * This is the default constructor used internally.
     * @param insertBefore true for a row group, false for a column group
     * @param newGroup the model of the group to be inserted
    */
    private ChangeCrossTabGroupCommand(ChartDataSource newReport, ReportObjectModel newGroup, int groupIndex, boolean insertBefore, boolean isUndoable)
    {
        super(newReport.getReportDocument(), "ChangeCrossTabGroupCommand", newReport, isUndoable);
        // The stored model is this wrapper, with its group kind taken from insertBefore and its
        // sort-by-summary settings, which refer to the report's group summaries, cleared.
        GroupCondition tempObj = new GroupCondition(newGroup);
        tempObj.setGroupKind(insertBefore ? GroupKind.CROSS_TAB_ROW_GROUP : GroupKind.CROSS_TAB_COL_GROUP);
        tempObj.setAlignment(null);
        crossTabGroup = tempObj;
        this.insertBefore = insertBefore;
        this.groupIndex = groupIndex;
    }

    /**
     * Checks the group index and that the group's field can be grouped on.
     */
    public void validate() throws com.dranetor.reports.common.InvalidArgumentException
    {
        super.validate();
        CrossTabCommand.GroupValidator.checkIndex(( ChartDataSource ) getTarget(), groupIndex, insertBefore);

        DataField2 fieldDefn = crossTabGroup.getFormat();

        if (!CrossTabGroupHolder.isGroupable(fieldDefn))
        {
            Object[] args = new Object[1];
            args[0] = fieldDefn.toString();
            throw new com.dranetor.reports.common.InvalidArgumentException( ReportDefinitionResources.getFactory(), "InvalidFieldDefinitionTypeForCrossTabGroup", args);
        }

    }

    /**
     * Add the CrossTab Group to the report
     */
    public void perform()
    {
        ChartDataSource report = ( ChartDataSource ) getTarget();
        // A new GroupCondition is built on each apply and inserted at groupIndex among the row or
        // column groups.
        GroupCondition newCond = new GroupCondition(getModel());
        newCond.setOptions(crossTabGroup);
        if (insertBefore)
            report.insertRowGroup(groupIndex, newCond);
        else
            report.insertColumnGroup(groupIndex, newCond);
    }

}
