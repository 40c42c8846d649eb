/*
 * Records where a grid left off, as a ChildFormat that is never complete. It takes its level and
 * container from the previous format when there is one; without one, the level is 0 and there is
 * no container. The row and column are read back through the getters.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

/**
 * The state a grid continues from after it was cut at a page edge: the extent of the part
 * (negative when the whole grid moves on), the first row and column of the part that is left, and
 * where the next chunk of columns starts.
 */
class GridPart extends ChildFormat
{
    private final int rowIRL;
    private final int columnIRL;
    private final boolean advanceToNewChunk;
    private final int newChunkIRL;

    GridPart(int extent, ChildFormat previous, int rowIRL, int columnIRL, boolean advanceToNewChunk, int newChunkIRL)
    {
        super(previous == null ? 0 : previous.getLevel(), previous == null ? null : previous.getContainer());
        setExtent(0, extent);
        setComplete(false);
        this.rowIRL = rowIRL;
        this.columnIRL = columnIRL;
        this.advanceToNewChunk = advanceToNewChunk;
        this.newChunkIRL = newChunkIRL;
    }

    int getRowIRL()
    {
        return rowIRL;
    }

    int getColumnIRL()
    {
        return columnIRL;
    }

    public String toString()
    {
        // The chunk position appears only when advanceToNewChunk is set.
        return super.toString() + ", row " + rowIRL + ", column " + columnIRL
            + (advanceToNewChunk ? ", next chunk at " + newChunkIRL : "");
    }
}
