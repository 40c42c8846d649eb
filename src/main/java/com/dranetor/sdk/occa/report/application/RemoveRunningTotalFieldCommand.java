/*
 * Removes the running total field at an index by issuing a REMOVE edit through the inherited edit
 * method.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * Removes a running total field of the report's data definition.
 */
class RemoveRunningTotalFieldCommand extends ModifyRunningTotalFieldCommand
{
    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
    }
}
