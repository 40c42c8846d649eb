/*
 * Base for formatted objects that lay out their children as a grid. It adds nothing to
 * CompositeFormatObject, but passes the expected cell count on as the capacity of the child lists,
 * or 0 when no count is given.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

/**
 * The base of the formatted objects that lay their children out as a grid (a grid of fields, a
 * section's head row, a row of grids): a composite formatted object whose children each stand at
 * a position in it.
 */
public abstract class AbstractGridFormatter extends CompositeFormatObject
{
    protected AbstractGridFormatter(ChildFormat containerFormat, ChildFormat parentFormat)
    {
        this(containerFormat, parentFormat, 0);
    }

    /**
     * @param cellCount the number of cells (children) expected
     */
    protected AbstractGridFormatter(ChildFormat containerFormat, ChildFormat parentFormat, int cellCount)
    {
        super(containerFormat, parentFormat, cellCount);
    }
}
