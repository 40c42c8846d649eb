/*
 * Record sorts move as the inherited list edit. For group sorts, perform lets the group sort
 * controller do the move and records the index it reports as the edit's target. A Top-N summary's
 * group is remembered before the move, and undoIt gives it back after the inherited undo.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Moves a group or record sort of the report's data definition. A group sort moves through
 * GroupSortController.moveSortInternal, which binds a Top-N sort's summary to the group at the
 * sort's new place; undo gives the summary its group back.
 */
class MoveSortCommand extends ModifySortCommand
{
    private ISummaryField summary = null;
    private IGroup group = null;
    /**
     * -1 until if__3 stores the requested target.
     */
    private int to = -1;

    MoveSortCommand(boolean groupSorts)
    {
        super(groupSorts);
    }

    void if__3(int from, int to)
    {
        edit(MOVE, from, to, null);
        this.to = to;
    }

    void perform() throws ReportSDKException
    {
        if (!groupSorts)
        {
            super.perform();
            return;
        }
        // index is the from position that if__3 passed to edit.
        int from = index;
        IField field = controller.Z.getGroupSorts().getSort(from).getSortField();
        // The summary and its group are read before the move, because moveSortInternal can bind
        // the summary to another group.
        summary = field instanceof ISummaryField ? (ISummaryField) field : null;
        group = summary == null ? null : summary.getGroup();
        // The edit is recorded again with the index moveSortInternal returns, which can differ
        // from the requested target, so the stored edit matches where the sort ended up.
        edit(MOVE, from, controller.getGroupSortController().moveSortInternal(from, to), null);
        sync();
    }

    void undoIt() throws ReportSDKException
    {
        // The group is set back after the sort has moved back; for record sorts, or a sort on a
        // plain field, summary is null and this step is skipped.
        super.undoIt();
        if (summary != null)
            summary.setGroup(group);
    }
}
