/*
 * Changes a group's options and the group sort list in one undoable step. create checks the group
 * number and sort field and builds a new group condition. It also builds a sort list with the
 * group's entry replaced, inserted or removed, and wraps both in two child commands. setup and
 * perform run the options command before the sort list command, and undo runs them in reverse.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

import java.util.List;

public final class UnifiedGroupSortCommand extends ReportCommandBase
{
    private ReportCommandBase sortListCommand;
    private ReportCommandBase formulaCommand;
    
    private UnifiedGroupSortCommand(final ReportDocument reportDocument) {
        super(reportDocument, "UnifiedGroupSortCommand");
    }
    
    @Override
    public boolean canUndo() {
        // Reports the command as undoable in every case.
        return true;
    }
    
    @Override
    protected void setup() throws CrystalException {
        if (this.formulaCommand != null) {
            this.formulaCommand.setup();
        }
        if (this.sortListCommand != null) {
            this.sortListCommand.setup();
        }
    }
    
    @Override
    protected void undo() throws CrystalException {
        if (this.sortListCommand != null) {
            this.sortListCommand.undo();
        }
        if (this.formulaCommand != null) {
            this.formulaCommand.undo();
        }
    }
    
    @Override
    protected void perform() throws CrystalException {
        if (this.formulaCommand != null) {
            this.formulaCommand.redo();
        }
        if (this.sortListCommand != null) {
            this.sortListCommand.redo();
        }
    }
    
    public static ReportCommandBase create(final ReportDocument reportDocument, final int groupNumber, final SortFieldSpec sortField, final RunningTotalSettings runningTotalRecord) throws CrystalException {
        // Group numbers start at 1 and may not exceed the report's group count.
        if (reportDocument == null || groupNumber < 1 || sortField == null) {
            throw new InvalidArgumentException();
        }
        final ReportContext2 reportContext = reportDocument.getContext();
        if (reportContext.getGroupTotal() < groupNumber) {
            throw new InvalidArgumentException();
        }
        // Groups are looked up by zero-based index.
        final GroupArea.Group group = reportContext.getGroupDescriptor(groupNumber - 1);
        // The edits below go to this new condition, which reaches the report through
        // formulaCommand.
        final GroupCondition groupOptions = new GroupCondition(group.getGroupCondition());
        if (runningTotalRecord != null) {
            // With running-total settings, the field must be a ChartItemRef for this same group,
            // sorted ascending or descending. Without them, its formula form must match that of
            // the group condition's format.
            if (!(sortField.getField() instanceof ChartItemRef) || (sortField.sortDirection != SortDirection.ascending && sortField.sortDirection != SortDirection.descending)) {
                throw new InvalidArgumentException();
            }
            if (((ChartItemRef)sortField.getField()).getIndex() != groupNumber) {
                throw new InvalidArgumentException();
            }
        }
        else if (!sortField.getField().getFormulaForm().equals(groupOptions.getFormat().getFormulaForm())) {
            throw new InvalidArgumentException();
        }
        if (runningTotalRecord != null) {
            groupOptions.setAlignment(runningTotalRecord);
        }
        final UnifiedGroupSortCommand unifiedGroupSortCommand = new UnifiedGroupSortCommand(reportDocument);
        final List sortFieldList = reportContext.getGroupSortFields();
        if (runningTotalRecord != null) {
            // The list is walked in index order. An entry for this group is replaced; otherwise
            // the field is inserted before the first entry with a higher index. With indices 1 and
            // 3 and group 2, it lands at position 1; with group 4 the loop ends and it is
            // appended.
            int notFound = 1;
            int position = 0;
            int i;
            for (i = 0; i < sortFieldList.size(); ++i) {
                final ChartItemRef chartItemRef = (ChartItemRef)((SortFieldSpec)sortFieldList.get(i)).getField();
                if (chartItemRef.getIndex() == groupNumber) {
                    notFound = 0;
                    sortFieldList.set(i, sortField);
                    break;
                }
                if (groupNumber < chartItemRef.getIndex()) {
                    break;
                }
            }
            if (notFound == 1) {
                sortFieldList.add(i, sortField);
            }
        }
        else {
            // Every entry for this group is removed; stepping i back after a removal keeps the
            // next entry from being skipped.
            for (int i = 0; i < sortFieldList.size(); ++i) {
                if (((ChartItemRef)((SortFieldSpec)sortFieldList.get(i)).getField()).getIndex() == groupNumber) {
                    sortFieldList.remove(i);
                    --i;
                }
            }
            if (groupOptions.getLeftSection() != SortDirection.specifiedOrder) {
                groupOptions.removeSortField(sortField.sortValue);
            }
        }
        // The children are built from the edited condition and list, and perform applies them
        // later.
        unifiedGroupSortCommand.formulaCommand = ChangeGroupOptionsCommand.create(reportDocument, groupOptions, group.isRepeatGroupHeader(), group.isKeepGroupTogether(), group.getGroupNumber());
        unifiedGroupSortCommand.sortListCommand = ChangeSortFieldsCommand.createCommand(reportDocument, sortFieldList, ChangeSortFieldsCommand.SortType.groupSort);
        return unifiedGroupSortCommand;
    }
}
