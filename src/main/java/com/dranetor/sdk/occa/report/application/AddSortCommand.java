/*
 * Builds an insert of a sort at the index; the constructor's flag is passed to ModifySortCommand
 * and says whether group sorts are edited.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ISort;

/**
 * Inserts a group or record sort into the report's data definition.
 */
class AddSortCommand extends ModifySortCommand
{
    AddSortCommand(boolean groupSorts)
    {
        super(groupSorts);
    }

    void a(int index, ISort item)
    {
        edit(INSERT, index, -1, item);
    }
}
