/*
 * Models a table by its name, its fields and the connection it was read through. refresh reads the
 * columns again through that connection and rebuilds the field list in the database's order. It
 * reuses the field objects whose name and type still match, so report data kept under those
 * objects still finds them.
 */
package com.dranetor.reports.queryengine;

import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.queryengine.collections.NamedCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A table as the query reads it: its name and its fields. A report table (reportdefinition.Table)
 * stands for one; a database table keeps the query tables it is read through.
 */
public class QueryTable implements NamedCollection.Named
{
    private final String name;
    private final NamedCollection fields = new NamedCollection(false);
    /**
     * Set by ValueFormatter.readTable on the tables it returns; while it is null, refresh does
     * nothing.
     */
    private ValueFormatter connection;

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
     * The connection the table's records are read through, or null.
     */
    public ValueFormatter getConnection()
    {
        return connection;
    }

    public void setConnection(ValueFormatter connection)
    {
        this.connection = connection;
    }

    /**
     * Reads the table's fields again from the database it is read through: a field still there
     * under its name with its value type stays the same object, the others are replaced or dropped,
     * and new columns are added. A table with no connection keeps its fields.
     */
    public void refresh() throws QueryEngineException
    {
        if (connection == null)
        {
            return;
        }
        // Reads a fresh copy of the table; this throws where the database no longer has the table,
        // before any field is touched.
        QueryTable current = connection.readTable(name);
        List kept = new ArrayList();
        for (Iterator it = current.getFields().iterator(); it.hasNext();)
        {
            QueryField read = (QueryField) it.next();
            QueryField known = (QueryField) fields.findByName(read.getName());
            // Example: a known Amount of type NUMBER read back as NUMBER keeps its object; read
            // back as STRING, it becomes a new field.
            kept.add(known != null && known.getValueType() == read.getValueType() ? known : new QueryField(this, read.getName(), read.getValueType()));
        }
        // Iterates over a copy, so removing from the collection does not disturb the loop;
        // clearing the fields and adding them again makes their order follow the database.
        for (Iterator it = new ArrayList(toList(fields)).iterator(); it.hasNext();)
        {
            fields.remove((QueryField) it.next());
        }
        for (Iterator it = kept.iterator(); it.hasNext();)
        {
            fields.add((QueryField) it.next());
        }
    }

    private static List toList(NamedCollection collection)
    {
        List list = new ArrayList();
        for (Iterator it = collection.iterator(); it.hasNext();)
        {
            list.add(it.next());
        }
        return list;
    }

    /**
     * The table's name; the report names its table after it.
     */
    public String toString()
    {
        return name;
    }
}
