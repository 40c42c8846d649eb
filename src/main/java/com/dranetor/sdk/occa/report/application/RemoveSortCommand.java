/*
 * Removes a sort at an index through a REMOVE edit; the constructor passes its groupSorts flag on
 * to ModifySortCommand.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * Removes a group or record sort of the report's data definition.
 */
class RemoveSortCommand extends ModifySortCommand
{
    RemoveSortCommand(boolean groupSorts)
    {
        super(groupSorts);
    }

    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
    }
}
