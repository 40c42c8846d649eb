/*
 * Removes the group at an index of the data definition through a REMOVE edit.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * Removes a group of the report's data definition.
 */
class RemoveGroupCommand extends ModifyGroupCommand
{
    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
    }
}
