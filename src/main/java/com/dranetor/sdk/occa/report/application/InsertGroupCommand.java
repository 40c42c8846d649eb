/*
 * Queues an insert of the group at the given index. The target is -1 because no insert reads it.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IGroup;

/**
 * Inserts a group into the report's data definition.
 */
class InsertGroupCommand extends ModifyGroupCommand
{
    void a(int index, IGroup item)
    {
        edit(INSERT, index, -1, item);
    }
}
