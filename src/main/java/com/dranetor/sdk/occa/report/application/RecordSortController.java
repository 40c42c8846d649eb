/*
 * Each change builds a sort command with false for the record sorts, gives it the data definition
 * controller, records the edit and hands the command to the controller's a with false. The sorts
 * are read through dataDefController.Z. findSort and a search the record sorts by formula form,
 * ignoring case.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.Sorts;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Adds, finds and removes the record sorts of a report: the sorts after its group sorts.
 */
class RecordSortController
{
    private final DataDefController dataDefController;

    RecordSortController(DataDefController dataDefController)
    {
        this.dataDefController = dataDefController;
    }

    /**
     * Inserts the sort at the given index of the record sorts (past the end or below 0: at the
     * end) and returns the index it got.
     */
    int add(int index, ISort sort) throws ReportSDKException
    {
        AddSortCommand command = new AddSortCommand(false);
        command.setController(dataDefController);
        command.a(index, sort);
        dataDefController.a(command, false);
        // The index is read from the command after it has been passed to dataDefController.a.
        return command.b();
    }

    void remove(int index) throws ReportSDKException
    {
        RemoveSortCommand command = new RemoveSortCommand(false);
        command.setController(dataDefController);
        command.do__2(index);
        dataDefController.a(command, false);
    }

    void modify(int index, ISort sort) throws ReportSDKException
    {
        ModifySortCommand command = new ModifySortCommand(false);
        command.setController(dataDefController);
        command.for__2(index, sort);
        dataDefController.a(command, false);
    }

    void move(int index, int newIndex) throws ReportSDKException
    {
        MoveSortCommand command = new MoveSortCommand(false);
        command.setController(dataDefController);
        command.if__3(index, newIndex);
        dataDefController.a(command, false);
    }

    /**
     * The first record sort on the given field, or null.
     */
    ISort findSort(IField field)
    {
        // Searching from 0 yields the first match; a -1 from a becomes null.
        int index = a(0, field);
        return index < 0 ? null : dataDefController.Z.getRecordSorts().getSort(index);
    }

    /**
     * The index of the first record sort from the given index on that sorts on the given field;
     * -1 when there is none.
     */
    int a(int start, IField field)
    {
        Sorts sorts = dataDefController.Z.getRecordSorts();
        // A negative start counts from 0, and a null field skips the loop, giving -1.
        for (int i = Math.max(start, 0); field != null && i < sorts.size(); i++)
        {
            // Formula forms are compared ignoring case, so two separate field objects for the same
            // field match; if the second sort's field differs only in case, the result is 1.
            if (field.getFormulaForm().equalsIgnoreCase(sorts.getSort(i).getSortField().getFormulaForm()))
                return i;
        }
        return -1;
    }
}
