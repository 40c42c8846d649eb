/*
 * A replacement given through for__2 switches perform and undoIt away from the inherited list edit
 * to GroupController.replaceGroup. A deep clone of the group's old content is kept for undo, and
 * both directions run changed and then sync in the same order.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import java.util.List;

/**
 * Replaces a group of the report's data definition. InsertGroupCommand, ReorderGroupCommand and RemoveGroupCommand, which insert, move and remove
 * one, edit the same list. A modified group keeps its object: GroupController.replaceGroup copies
 * the new content over it, so the summaries and Top-N sorts on the group follow it, and the
 * caller's object stays apart; undo copies the old content back.
 */
class ModifyGroupCommand extends DataDefCommand
{
    private IGroup replacement = null;
    private IGroup previous = null;

    void for__2(int index, IGroup item)
    {
        edit(MODIFY, index, -1, item);
        // A null item leaves replacement null, so perform and undoIt fall back to the inherited
        // behaviour.
        replacement = item;
    }

    List list()
    {
        return controller.Z.getGroups();
    }

    void changed()
    {
        controller.Z.adjustGroupIndex();
    }

    void perform() throws ReportSDKException
    {
        if (replacement == null)
        {
            super.perform();
            return;
        }
        // Only the first perform clones, so a redo after an undo reuses the same snapshot of the
        // content from before the first change.
        if (previous == null)
            previous = (IGroup) ((IClone) controller.Z.getGroups().getGroup(index)).clone(true);
        controller.getGroupController().replaceGroup(index, replacement);
        // changed runs before sync here and in undoIt.
        changed();
        sync();
    }

    void undoIt() throws ReportSDKException
    {
        if (replacement == null)
        {
            super.undoIt();
            return;
        }
        // previous was set by the first perform, so undoIt has to follow a perform.
        controller.getGroupController().replaceGroup(index, previous);
        changed();
        sync();
    }
}
