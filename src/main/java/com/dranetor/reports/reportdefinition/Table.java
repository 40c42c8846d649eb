/*
 * Wraps a query-engine table as a DataField2 so it can sit among the report's fields. The
 * constructor hands the field item to the base and sets fieldName directly. The query table can be
 * swapped within the package, and the descriptor is a database field ID built from getFullName.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.queryengine.QueryTable;

/**
 * A table of the report's database as the report sees it: the fields and objects that read its
 * records depend on it, so it is kept among the fields of the report and found by its name.
 */
public class Table extends DataField2
{
    private QueryTable queryTable;

    Table(FieldItem item, QueryTable queryTable, String name)
    {
        super(item);
        this.queryTable = queryTable;
        this.fieldName = name;
    }

    public QueryTable getQueryTable()
    {
        return queryTable;
    }

    void setQueryTable(QueryTable queryTable)
    {
        this.queryTable = queryTable;
    }

    public boolean isDatabaseField()
    {
        return true;
    }

    public FieldDescriptor getDescriptor()
    {
        return DatabaseFieldID.of(getFullName());
    }
}
