/*
 * Pairs a totaller with the offset of its cells in the grid, as IndexableTotaller.find returns it;
 * both fields are final.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.totaller.Totaller;

/**
 * What an IndexableTotaller finds for a key: its totaller (null while none was put) and the
 * offset of its cells in the grid.
 */
class TotallerEntry
{
    final Totaller totaller;
    final int offsetToGrid;

    TotallerEntry(Totaller totaller, int offsetToGrid)
    {
        this.totaller = totaller;
        this.offsetToGrid = offsetToGrid;
    }
}
