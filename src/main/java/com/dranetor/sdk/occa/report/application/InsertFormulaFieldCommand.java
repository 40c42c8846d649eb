/*
 * Records an insert for ListEditCommand to carry out. An insert never reads the move target, so -1
 * is passed.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IFormulaField;

/**
 * Inserts a formula field into the report's data definition.
 */
class InsertFormulaFieldCommand extends ModifyFormulaFieldCommand
{
    void a(int index, IFormulaField item)
    {
        edit(INSERT, index, -1, item);
    }
}
