/*
 * Abstract base for fields that stand for a group of a multidimensional source; both constructors
 * pass their argument straight to DataField2.
 */
package com.dranetor.reports.reportdefinition;

/**
 * A group of a multidimensional data source, such as a dimension of a cube: its levels are
 * fields of their own.
 */
public abstract class GroupDescriptor extends DataField2
{
    protected GroupDescriptor(FieldItem item)
    {
        super(item);
    }

    protected GroupDescriptor(ReportContext2 context)
    {
        super(context);
    }
}
