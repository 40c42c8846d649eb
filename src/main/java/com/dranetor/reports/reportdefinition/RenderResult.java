/*
 * Holds a fixed row and column pair, set once in the constructor and read back through its
 * getters.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Where a container placed an object: the row and the column of the cell that takes it.
 */
public class RenderResult
{
    private final int row;
    private final int column;

    public RenderResult(int row, int column)
    {
        this.row = row;
        this.column = column;
    }

    public int getRow()
    {
        return this.row;
    }

    public int getColumn()
    {
        return this.column;
    }
}
