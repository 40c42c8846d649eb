/*
 * Describes one column of a query table by its owning table, its name and its value type, all
 * fixed at construction.
 */
package com.dranetor.reports.queryengine;

import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.queryengine.collections.NamedCollection;

/**
 * A field (column) of a query table. The report data keeps the values read for a field under the
 * field itself, and links join the fields of two tables.
 */
public class QueryField implements NamedCollection.Named
{
    private final QueryTable table;
    private final String name;
    private final ValueType valueType;

    /**
     * Package-private, so fields are made by QueryTable, which passes itself as the table.
     */
    QueryField(QueryTable table, String name, ValueType valueType)
    {
        this.table = table;
        this.name = name;
        this.valueType = valueType;
    }

    public String getName()
    {
        return name;
    }

    public QueryTable getTable()
    {
        return table;
    }

    public ValueType getValueType()
    {
        return valueType;
    }

    /**
     * The field's name qualified by its table's name, as in Orders.Amount.
     */
    public String toString()
    {
        // LinkObject builds link names from this text, so the table name becomes part of the name
        // of every link that uses the field.
        return table.getName() + "." + name;
    }
}
