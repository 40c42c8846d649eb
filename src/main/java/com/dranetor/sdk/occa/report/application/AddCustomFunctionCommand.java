/*
 * Sets up an insert by passing INSERT, the index, -1 and the function to the inherited edit.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ICustomFunction;

/**
 * Adds a custom function to the report.
 */
class AddCustomFunctionCommand extends ModifyCustomFunctionCommand
{
    void a(int index, ICustomFunction function)
    {
        edit(INSERT, index, -1, function);
    }
}
