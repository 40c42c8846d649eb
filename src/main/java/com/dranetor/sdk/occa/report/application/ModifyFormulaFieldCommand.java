/*
 * Records a modify edit of one formula field at an index; list names the data definition's formula
 * fields as the list that edit works on.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IFormulaField;
import java.util.List;

/**
 * Replaces a formula field of the report's data definition. InsertFormulaFieldCommand and RemoveFormulaFieldCommand, which insert and remove
 * one, edit the same list.
 */
class ModifyFormulaFieldCommand extends DataDefCommand
{
    void for__2(int index, IFormulaField item)
    {
        edit(MODIFY, index, -1, item);
    }

    List list()
    {
        return controller.Z.getFormulaFields();
    }
}
