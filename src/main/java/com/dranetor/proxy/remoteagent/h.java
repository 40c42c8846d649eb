/*
 * Stores a directory item and a list of column names through a. if_ then returns one value per
 * column, in the same order as the names.
 */
package com.dranetor.proxy.remoteagent;

import com.dranetor.sdk.occa.report.data.ConnectionDirectoryItem;
import com.dranetor.sdk.occa.report.data.IDirectoryItem;

/**
 * Reads the values of the named columns (properties) of a connection directory item; a column
 * the item does not have gives null.
 */
public class h
{
    private IDirectoryItem item = null;
    /**
     * Empty by default, so calling if_ before a returns an empty array.
     */
    private String[] columns = new String[0];

    public void a(IDirectoryItem item, String[] columns)
    {
        this.item = item;
        this.columns = columns;
    }

    public Object[] if_()
    {
        Object[] values = new Object[columns.length];
        // The item type is tested on each pass. For a null item or any other item type, every slot
        // stays null, but the array still has one slot per column.
        for (int i = 0; i < columns.length && item instanceof ConnectionDirectoryItem; i++)
            values[i] = ((ConnectionDirectoryItem)item).getProperties().get(columns[i]);
        return values;
    }
}
