/*
 * Removes the result field at an index, using the edit inherited from InsertResultFieldCommand
 * with REMOVE.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * Removes a result field of the report's data definition.
 */
class RemoveResultFieldCommand extends InsertResultFieldCommand
{
    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
    }
}
