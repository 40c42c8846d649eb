/*
 * One class serves both sort lists. The constructor flag is final, so a command stays on one list
 * for its whole life. list picks the list from that flag, and changed answers with
 * rebuildSortCollection. MoveSortCommand builds on this class.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ISort;
import java.util.List;

/**
 * Replaces a group or record sort of the report's data definition. AddSortCommand, RemoveSortCommand and MoveSortCommand, which insert,
 * remove and move one, edit the same lists.
 */
class ModifySortCommand extends DataDefCommand
{
    /** true for the group sorts, false for the record sorts. */
    final boolean groupSorts;

    ModifySortCommand(boolean groupSorts)
    {
        this.groupSorts = groupSorts;
    }

    void for__2(int index, ISort item)
    {
        edit(MODIFY, index, -1, item);
    }

    List list()
    {
        // RecordSortController always passes false, so it edits only the record sorts.
        return groupSorts ? controller.Z.getGroupSorts() : controller.Z.getRecordSorts();
    }

    void changed()
    {
        controller.Z.rebuildSortCollection();
    }
}
