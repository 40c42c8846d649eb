/*
 * Wraps the report's field list and, through it, answers whether a field can be located, what its
 * index is and which field sits at a given kind and index.
 */
package com.dranetor.reports.reportdefinition;

/**
 * Finds a field of the report again by its kind and its index among the fields of that kind, as
 * state saved with a report refers to fields that the report keeps.
 */
public class ItemLocator
{
    private final FieldItem fields;

    public ItemLocator(ReportObjectFactory factory)
    {
        // The factory must be a FieldItem; any other object makes this cast throw
        // ClassCastException.
        this.fields = (FieldItem) factory;
    }

    /** Whether the report keeps the field, so it is found again by its kind and index. */
    public boolean canLocate(DataField2 item)
    {
        return fields.hasSerialNumber(item);
    }

    /** The field's index among the report's fields of its kind; -1 where the report has none. */
    public int getIndex(DataField2 item)
    {
        return fields.indexOf(item);
    }

    /** The report's field of the kind at the index, or null. */
    public DataField2 findItem(ReportObjectType type, int index)
    {
        return fields.findField(type, index);
    }
}
