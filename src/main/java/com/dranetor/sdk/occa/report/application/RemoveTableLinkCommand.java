/*
 * Undoable removal of a table link by index; do__2 must store the index before make, and unmake
 * relies on the link that make kept.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ITableLink;

/**
 * Removes a table link from the report's database.
 */
class RemoveTableLinkCommand extends DatabaseCommand
{
    private int index;
    private ITableLink link;

    void do__2(int index)
    {
        this.index = index;
    }

    void make()
    {
        // Taken before the removal, because afterwards the index would name a different link or
        // none.
        link = controller.getTableLink(index);
        controller.removeTableLinkAt(index);
    }

    void unmake()
    {
        controller.getDatabase().getTableLinks().add(index, link);
    }
}
