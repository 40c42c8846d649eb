/*
 * Removes the custom function at an index through a REMOVE edit with no target or object.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * Removes a custom function from the report.
 */
class RemoveCustomFunctionCommand extends ModifyCustomFunctionCommand
{
    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
    }
}
