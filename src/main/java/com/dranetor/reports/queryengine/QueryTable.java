package com.dranetor.reports.queryengine;

import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.queryengine.collections.NamedCollection;

/**
 * A table as the query reads it: its name and its fields. A report table (reportdefinition.Table)
 * stands for one; a database table keeps the query tables it is read through.
 */
public class QueryTable implements NamedCollection.Named
{
    private final String name;
    private final NamedCollection fields = new NamedCollection(false);

    public QueryTable(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The fields of the table in the order they were added; found by name ignoring case.
     */
    public NamedCollection getFields()
    {
        return fields;
    }

    /**
     * Adds a field of the given name and value type to the table and returns it.
     */
    public QueryField addField(String fieldName, ValueType valueType)
    {
        QueryField field = new QueryField(this, fieldName, valueType);
        fields.add(field);
        return field;
    }

    /**
     * The table's name; the report names its table after it.
     */
    public String toString()
    {
        return name;
    }
}
