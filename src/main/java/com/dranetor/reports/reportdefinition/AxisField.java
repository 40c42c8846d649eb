/*
 * Common base for axis fields; it adds nothing of its own and passes the field item up to
 * DataField2.
 */
package com.dranetor.reports.reportdefinition;

/**
 * A field of an axis of a multidimensional grid: a level of a dimension or a property of the
 * members of one.
 */
public abstract class AxisField extends DataField2
{
    protected AxisField(FieldItem item)
    {
        super(item);
    }
}
