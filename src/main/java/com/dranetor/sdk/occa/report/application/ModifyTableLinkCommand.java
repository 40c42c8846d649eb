/*
 * for__2 stores the index and the new link. make first keeps a deep clone of the link at that
 * index, then overwrites the slot. unmake writes the clone back.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ITableLink;
import com.dranetor.sdk.occa.report.lib.IClone;

/**
 * Changes a table link of the report's database.
 */
class ModifyTableLinkCommand extends DatabaseCommand
{
    private int index;
    private ITableLink link;
    private ITableLink previous;

    void for__2(int index, ITableLink link)
    {
        this.index = index;
        this.link = link;
    }

    void make()
    {
        // Cloning before setTableLinkAt is what keeps the old link; after the set,
        // getTableLink(index) would return the new one.
        previous = (ITableLink) ((IClone) controller.getTableLink(index)).clone(true);
        controller.setTableLinkAt(index, link);
    }

    void unmake()
    {
        controller.setTableLinkAt(index, previous);
    }
}
