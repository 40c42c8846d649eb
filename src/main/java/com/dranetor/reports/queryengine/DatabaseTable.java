/*
 * Groups the query tables that one database table is read through, with its own definition always
 * at index 0, which getDefinition and toString read.
 */
package com.dranetor.reports.queryengine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A table of the database that the report reads, with the query tables it is read through: its
 * own definition first, then any further definitions of it (the same table read under other
 * names). Removing the table from the report removes all of them.
 */
public class DatabaseTable
{
    private final List definitions;

    /**
     * @param definitions the query tables the table is read through, its own definition first;
     *        there is at least one
     */
    public DatabaseTable(List definitions)
    {
        // Copied, so later changes to the caller's list do not reach this table; an empty list
        // makes getDefinition throw IndexOutOfBoundsException.
        this.definitions = new ArrayList(definitions);
    }

    /**
     * The table's own definition, which adds the table to a report again.
     */
    public QueryTable getDefinition()
    {
        return (QueryTable) definitions.get(0);
    }

    /**
     * All query tables the table is read through (QueryTable elements), its own definition first.
     * Declared like the other reads of the query engine, which may need the database.
     */
    public List getTableDefinitions() throws QueryEngineException
    {
        // An unmodifiable view, so callers cannot reorder or drop definitions and move the table's
        // own definition out of first place.
        return Collections.unmodifiableList(definitions);
    }

    public String toString()
    {
        return getDefinition().getName();
    }
}
