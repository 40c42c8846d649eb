/*
 * Records a modify edit at an index with the new running total field; list tells the inherited
 * DataDefCommand code that the edit targets the data definition's running total fields.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import java.util.List;

/**
 * Replaces a running total field of the report's data definition. InsertRunningTotalFieldCommand and RemoveRunningTotalFieldCommand, which insert and
 * remove one, edit the same list.
 */
class ModifyRunningTotalFieldCommand extends DataDefCommand
{
    void for__2(int index, IRunningTotalField item)
    {
        edit(MODIFY, index, -1, item);
    }

    List list()
    {
        return controller.Z.getRunningTotalFields();
    }
}
