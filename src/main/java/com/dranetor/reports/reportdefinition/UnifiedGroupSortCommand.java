package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.InvalidArgumentException;

import java.util.List;

/**
 * Changes how one group is sorted. The group options and the report's group sort list are updated
 * as one unified undo step.
 */
public final class UnifiedGroupSortCommand extends ReportCommandBase
{
    private ReportCommandBase sortListCommand;
    private ReportCommandBase formulaCommand;
    
    private UnifiedGroupSortCommand(final ReportDocument reportDocument) {
        super(reportDocument, "UnifiedGroupSortCommand");
    }
    
    @Override
    public boolean isUnified() {
        return true;
    }
    
    @Override
    protected void prepare() throws CrystalException {
        // The group options are prepared and redone before the sort list, and undone after it.
        if (this.formulaCommand != null) {
            this.formulaCommand.prepare();
        }
        if (this.sortListCommand != null) {
            this.sortListCommand.prepare();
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
    protected void redo() throws CrystalException {
        if (this.formulaCommand != null) {
            this.formulaCommand.redo();
        }
        if (this.sortListCommand != null) {
            this.sortListCommand.redo();
        }
    }
    
    /**
     * groupNumber is 1-based and must not exceed the group count. With a running total, the sort
     * field must be an ascending or descending ChartItemRef to this group. Without one, its
     * formula must match the group's formula.
     */
    public static ReportCommandBase create(final ReportDocument reportDocument, final int groupNumber, final SortField sortField, final RunningTotalRecord runningTotalRecord) throws CrystalException {
        if (reportDocument == null || groupNumber < 1 || sortField == null) {
            throw new InvalidArgumentException();
        }
        final ReportContext2 reportContext = reportDocument.getContext();
        if (reportContext.getGroupCount() < groupNumber) {
            throw new InvalidArgumentException();
        }
        final GroupArea.Group group = reportContext.getGroup(groupNumber - 1);
        final GroupOptions groupOptions = new GroupOptions(group.getFormula());
        if (runningTotalRecord != null) {
            if (!(sortField.getFormula() instanceof ChartItemRef) || (sortField.getSortDirection() != SortDirection.ascending && sortField.getSortDirection() != SortDirection.descending)) {
                throw new InvalidArgumentException();
            }
            if (((ChartItemRef)sortField.getFormula()).getIndex() != groupNumber) {
                throw new InvalidArgumentException();
            }
        }
        else if (!sortField.getFormula().getFormulaForm().equals(groupOptions.getFormulaDefinition().getFormulaForm())) {
            throw new InvalidArgumentException();
        }
        if (runningTotalRecord != null) {
            groupOptions.setRunningTotal(runningTotalRecord);
        }
        final UnifiedGroupSortCommand unifiedGroupSortCommand = new UnifiedGroupSortCommand(reportDocument);
        final List sortFieldList = reportContext.getSortFieldList();
        if (runningTotalRecord != null) {
            // The list is walked in group-index order. An entry for this group is replaced;
            // otherwise the field goes before the first higher index, or at the end. Example:
            // indices 1 and 3 with group 2 insert at position 1.
            int notFound = 1;
            int position = 0;
            int i;
            for (i = 0; i < sortFieldList.size(); ++i) {
                final ChartItemRef chartItemRef = (ChartItemRef)((SortField)sortFieldList.get(i)).getFormula();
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
            // Every entry for this group is removed. --i revisits the slot that the following
            // entry moved into.
            for (int i = 0; i < sortFieldList.size(); ++i) {
                if (((ChartItemRef)((SortField)sortFieldList.get(i)).getFormula()).getIndex() == groupNumber) {
                    sortFieldList.remove(i);
                    --i;
                }
            }
            // The sort value is kept in the group options only when the group uses specified
            // order.
            if (groupOptions.getSortOrder() != SortDirection.specifiedOrder) {
                groupOptions.removeSortField(sortField.sortValue);
            }
        }
        unifiedGroupSortCommand.formulaCommand = ChangeGroupOptionsCommand.create(reportDocument, groupOptions, group.showHeader, group.showFooter, group.sortPosition);
        unifiedGroupSortCommand.sortListCommand = ChangeSortFieldsCommand.createCommand(reportDocument, sortFieldList, ChangeSortFieldsCommand.SortType.groupSort);
        return unifiedGroupSortCommand;
    }
}
