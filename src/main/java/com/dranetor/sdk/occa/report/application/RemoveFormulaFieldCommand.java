/*
 * Removes the formula field at an index as a REMOVE edit, passing -1 and null for target and
 * object.
 */
package com.dranetor.sdk.occa.report.application;

/**
 * Removes a formula field of the report's data definition.
 */
class RemoveFormulaFieldCommand extends ModifyFormulaFieldCommand
{
    void do__2(int index)
    {
        edit(REMOVE, index, -1, null);
    }
}
