package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IField;
import java.util.List;

/**
 * Inserts a result field into the report's data definition. c8 and s, which remove and move one,
 * edit the same list.
 */
class cx extends DataDefCommand
{
    void a(int index, IField item)
    {
        edit(INSERT, index, -1, item);
    }

    List list()
    {
        return controller.Z.getResultFields();
    }
}
