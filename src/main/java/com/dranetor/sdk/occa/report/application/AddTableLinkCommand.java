/*
 * make inserts a copy of the link at the requested index and keeps the index the controller
 * returns; unmake removes the link at that index, so it expects make to have run.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ITableLink;

/**
 * Adds a copy of a table link to the report's database.
 */
class AddTableLinkCommand extends DatabaseCommand
{
    private int index;
    private ITableLink link;

    void a(int index, ITableLink link)
    {
        this.index = index;
        this.link = link;
    }

    void make()
    {
        index = controller.insertTableLinkCopy(index, link);
    }

    void unmake()
    {
        controller.removeTableLinkAt(index);
    }
}
