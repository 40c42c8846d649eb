/*
 * Keeps one BlobValue per QueryField in a HashMap, so every blob field object that shows the same
 * query field reads and replaces a single shared value; lookups go by the key's equals and
 * hashCode.
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.value.BlobValue;
import com.dranetor.reports.queryengine.QueryField;

import java.util.HashMap;
import java.util.Map;

/**
 * The blob values of a report's database fields that the report keeps in memory, by query field.
 * The blob field objects that show the same database field share its value.
 */
public class ReportData
{
    private final Map values = new HashMap();

    public boolean contains(QueryField field)
    {
        return values.containsKey(field);
    }

    public BlobValue get(QueryField field)
    {
        // Returns null both for a field never put and for one put with a null value; contains
        // tells the two apart.
        return (BlobValue) values.get(field);
    }

    public void put(QueryField field, BlobValue value)
    {
        // A second put for the same field replaces the value that all field objects sharing it
        // will see.
        values.put(field, value);
    }
}
