/*
 * Abstract FieldObject subclass that serves as the common type for OLAP grids; it adds no state.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Base of the grids that show the data of an OLAP cube; an OLAP chart takes one as its data
 * source.
 */
public abstract class OlapDataSource extends FieldObject
{
    OlapDataSource(FieldObjectSource container)
    {
        super(container);
    }
}
