/*
 * Ties a report field to one query field and derives the field's name and value type from that
 * query field, both when the field is made and when it is pointed at another query field.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.queryengine.QueryField;

/**
 * A field of the report's database: one field of a query table as the report reads it. Its name
 * is the table's name and the field's name joined by a dot, and it has the query field's value
 * type.
 */
public class DatabaseFieldDefinition extends DataField2
{
    private QueryField queryField;

    DatabaseFieldDefinition(FieldItem item, QueryField queryField)
    {
        super(item);
        this.queryField = queryField;
        // For a table ORDERS and a field AMOUNT the name becomes ORDERS.AMOUNT; setQueryField
        // repeats the same steps, so the name, the type and the query field stay in step.
        this.fieldName = queryField.getTable().getName() + "." + queryField.getName();
        this.valueType = queryField.getValueType();
    }

    public QueryField getQueryField()
    {
        return queryField;
    }

    /**
     * Lets the field read another query field, and takes that field's name and value type.
     */
    void setQueryField(QueryField queryField)
    {
        this.queryField = queryField;
        this.fieldName = queryField.getTable().getName() + "." + queryField.getName();
        this.valueType = queryField.getValueType();
    }

    public boolean isDatabaseField()
    {
        return true;
    }

    public FieldDescriptor getDescriptor()
    {
        // Builds the descriptor from the full name alone, not from this object or its position in
        // a list.
        return DatabaseFieldID.of(getFullName());
    }
}
