/*
 * Adds one result field through the generic list edit.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IField;
import java.util.List;

/**
 * Inserts a result field into the report's data definition. RemoveResultFieldCommand and MoveResultFieldCommand, which remove and move one,
 * edit the same list.
 */
class InsertResultFieldCommand extends DataDefCommand
{
    void a(int index, IField item)
    {
        edit(INSERT, index, -1, item);
    }

    /**
     * The list is fetched through the controller each time perform or undoIt runs, not kept, so
     * both act on the current list.
     */
    List list()
    {
        return controller.Z.getResultFields();
    }
}
