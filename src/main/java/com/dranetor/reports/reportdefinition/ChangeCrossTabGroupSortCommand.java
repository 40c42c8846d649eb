package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CommandException;
import com.dranetor.reports.common.CrystalException;

/**
 * This undoable command is used to change the group sort order of Cross Tab reports.
 */
public class ChangeCrossTabGroupSortCommand extends ReportCommandBase
{
    private ChartDataSource crossTabReport;
    private boolean isRow;
    private int groupIndex;
    private SortDirection oldSortOrder;
    private SortDirection newSortOrder;

    /**
     * Factory method for constructing instances of this class.  It performs preliminary validation of arguments and throws
     * an exception if invalid arguments are specified.
     * @param crossTabRpt the report containing the group
     * @param isRow whether the group is a row group
     * @param groupNumber group number to change
     * @param newSortDir new sort direction
     * @return command to change sort order
     * @throws CommandException if failed
     */
    public static ChangeCrossTabGroupSortCommand create(ChartDataSource crossTabRpt, boolean isRow, int groupNumber,
                                                  SortDirection newSortDir) throws CommandException
    {
        if (crossTabRpt == null || newSortDir == null)
        {
            throw new CommandException();
        }
         // Group 0 and numbers above the row or column group count are rejected. The number counts
         // from 1; groupIndex, which getRowGroup and getColumnGroup take, counts from 0.
         if(groupNumber == 0 || isRow && groupNumber > crossTabRpt.getRowGroupCount() || !isRow && groupNumber > crossTabRpt.getColumnGroupCount())
             throw new CommandException(  ReportDefinitionResources.getFactory(), "GroupNotExistError", new Integer(groupNumber));

        return new ChangeCrossTabGroupSortCommand(crossTabRpt, isRow, groupNumber, newSortDir);
    }

    /**
     * This is the default constructor used internally.
     * @param report
     * @param isRow
     * @param groupNumber
     * @param newSortDir
     */
    private ChangeCrossTabGroupSortCommand(ChartDataSource report, boolean isRow, int groupNumber,
                                     SortDirection newSortDir)
    {
        super(report.getReportDocument(), "ChangeCrossTabGroupSortCommand");
        crossTabReport = report;
        this.isRow = isRow;
        this.groupIndex = groupNumber - 1;
        newSortOrder = newSortDir;
    }

    /**
     * Record the sort order that the group contained when we start so we can undo ourself.
     * @throws CrystalException anything goes wrong
     */
    protected void setup() throws CrystalException
    {
        // Must run before applyNewSort: restoreOldSort uses oldSortOrder, which stays null until
        // this has run.
        super.setup();

        CrossTabGroupHolder oldGroupHolder = (CrossTabGroupHolder)(isRow ? crossTabReport.getRowGroup(this.groupIndex).getHolder()
                : crossTabReport.getColumnGroup(this.groupIndex).getHolder());
        oldSortOrder = oldGroupHolder.getCrossTabGroup().getLeftSection();
    }

    /**
     * Set the new sort order on the group being changed.
     * @throws CrystalException thrown if anything goes wrong
     */
    protected void perform() throws CrystalException
    {
        ((CrossTabGroupHolder)(isRow ? crossTabReport.getRowGroup(this.groupIndex).getHolder()
                : crossTabReport.getColumnGroup(this.groupIndex).getHolder())).getCrossTabGroup().setLeftSection(newSortOrder);
    }

    /**
     * Restore the sort order that we had when we were initialized.
     * @throws CrystalException thrown if anything goes wrong
     */
    protected void undo() throws CrystalException
    {
        ((CrossTabGroupHolder)(isRow ? crossTabReport.getRowGroup(this.groupIndex).getHolder()
                : crossTabReport.getColumnGroup(this.groupIndex).getHolder())).getCrossTabGroup().setLeftSection(oldSortOrder);
    }

    /**
     * True if undoable
     */
    public boolean canUndo()
    {
        return true;
    }
}
