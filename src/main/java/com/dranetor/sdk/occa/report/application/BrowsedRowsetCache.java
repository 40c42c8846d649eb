/*
 * Keeps browsed rowsets in two stores: a map from table name to that table's rowset, and a list of
 * rowsets that is searched field by field. Table records are copied out batch by batch through
 * read-only cursors up to a limit. Field values are gathered from the first rowset that holds the
 * field and, when asked, reduced to distinct values. The batch size, 100 until changed, is only
 * stored here, and a() empties both stores but keeps it.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.client.helper.RowsetUtil;
import com.dranetor.sdk.occa.report.data.CursorType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.ICursor;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IRowset;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.RecordBatches;
import com.dranetor.sdk.occa.report.data.Records;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rowsets a rowset controller browsed: per table its records, and per field the values
 * fetched for it; and how many records a browse fetches.
 */
class BrowsedRowsetCache
{
    private final Map tableRowsets = new HashMap();
    private final List fieldRowsets = new ArrayList();
    private int batchSize = 100;

    void a()
    {
        this.tableRowsets.clear();
        this.fieldRowsets.clear();
    }

    int if_()
    {
        return this.batchSize;
    }

    void a(int batchSize)
    {
        this.batchSize = batchSize;
    }

    boolean a(ITable table)
    {
        // Tables are keyed by name, so two tables with the same name share one entry.
        return this.tableRowsets.containsKey(table.getName());
    }

    void a(ITable table, IRowset rowset)
    {
        this.tableRowsets.put(table.getName(), rowset);
    }

    /**
     * The table's browsed records, at most maxRecords of them.
     */
    Records a(ITable table, int maxRecords) throws ReportSDKException
    {
        Records records = new Records();
        // Expects a rowset stored for this table name through a(ITable, IRowset); check with
        // a(ITable) first.
        RecordBatches batches = ((IRowset) this.tableRowsets.get(table.getName())).getRecordBatches();
        // Both loops stop once maxRecords is reached: with 100 records per batch and maxRecords
        // 150, the second batch is read only halfway.
        for (int i = 0; i < batches.size() && records.size() < maxRecords; i++)
        {
            ICursor cursor = batches.getRecordBatch(i).createCursor(CursorType.readOnly, 0);
            // Records are added as clones of the cursor's current record, not as the cached
            // objects themselves.
            for (cursor.moveFirst(); !cursor.isEOF() && records.size() < maxRecords; cursor.moveNext())
                records.add(cursor.getCurrentRecord().clone(true));
        }
        return records;
    }

    boolean a(IField field)
    {
        return find(field) != null;
    }

    void a(Fields fields, IRowset rowset)
    {
        // Rowsets are kept in the order added, and find returns the first one that holds a field.
        this.fieldRowsets.add(rowset);
    }

    /**
     * The field's browsed values, at most maxRecords of them; with all false, each value once.
     */
    Values a(IField field, boolean all, int maxRecords) throws ReportSDKException
    {
        // Expects a rowset that holds the field; check with a(IField) first.
        IRowset rowset = find(field);
        Values values = RowsetUtil.gatherFieldValues(rowset, RowsetUtil.findField(rowset, field), maxRecords);
        // With all true the values come back as gathered, duplicates included.
        return all ? values : RowsetUtil.distinctFieldValues(values);
    }

    private IRowset find(IField field)
    {
        for (int i = 0; i < this.fieldRowsets.size(); i++)
        {
            IRowset rowset = (IRowset) this.fieldRowsets.get(i);
            // A negative index from findField means this rowset lacks the field.
            if (RowsetUtil.findField(rowset, field) >= 0)
                return rowset;
        }
        return null;
    }
}
