/*
 * Moves the group at one index to another through a MOVE edit with no object.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * Moves a group of the report's data definition.
 */
class ReorderGroupCommand extends ModifyGroupCommand
{
    void if__3(int from, int to)
    {
        edit(MOVE, from, to, null);
    }
}
