/*
 * Finds a field's position in a rowset's meta data, then reads that column from every fetched
 * record batch, optionally capped, and can drop repeated values. The index from findField is what
 * gatherFieldValues takes. When the field is missing, findField gives -1 and gatherFieldValues
 * returns an empty list.
 */
package com.dranetor.client.helper;

import com.dranetor.sdk.occa.report.data.CursorType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.ICursor;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IRecordBatch;
import com.dranetor.sdk.occa.report.data.IRowset;
import com.dranetor.sdk.occa.report.data.RecordBatches;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Reads field values out of the records a rowset has fetched.
 */
public final class RowsetUtil
{
    private RowsetUtil()
    {
    }

    /**
     * The position of field among the rowset's data fields, or -1 when the rowset (or its meta
     * data) is missing or does not hold the field.
     */
    public static int findField(IRowset rowset, IField field)
    {
        if (rowset == null || rowset.getMetaData() == null)
        {
            return -1;
        }
        Fields fields = rowset.getMetaData().getDataFields();
        for (int i = 0; fields != null && i < fields.size(); i++)
        {
            // Fields match by formula form without case, and the first match wins.
            if (DataDefinitionHelper.areEqualFields(fields.getField(i), field))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The values at fieldIndex of the rowset's records, in record order, at most maxRecords of
     * them (all of them when maxRecords is not positive). No values for a field index of -1.
     */
    public static Values gatherFieldValues(IRowset rowset, int fieldIndex, int maxRecords) throws ReportSDKException
    {
        Values values = new Values();
        if (rowset == null || fieldIndex < 0)
        {
            return values;
        }
        RecordBatches batches = rowset.getRecordBatches();
        for (int i = 0; batches != null && i < batches.size(); i++)
        {
            IRecordBatch batch = batches.getRecordBatch(i);
            // Each batch gets its own read-only cursor, so values come batch by batch and in
            // cursor order within each batch.
            ICursor cursor = batch.createCursor(CursorType.readOnly, 0);
            for (cursor.moveFirst(); !cursor.isEOF(); cursor.moveNext())
            {
                // The cap is checked before each add, so with maxRecords 3 the fourth record ends
                // the method with three values. The cap holds across batches, not just within one.
                if (maxRecords > 0 && values.size() >= maxRecords)
                {
                    return values;
                }
                values.add(cursor.getCurrentRecord().getValue(fieldIndex));
            }
        }
        return values;
    }

    /**
     * The values without repeats, each at its first place.
     */
    public static Values distinctFieldValues(Values values)
    {
        Values distinct = new Values();
        for (int i = 0; i < values.size(); i++)
        {
            Object value = values.get(i);
            boolean seen = false;
            // Each value is compared with every value already kept using equalObjects, so nulls
            // collapse to a single null and the work grows with the square of the count. For
            // example, [a, null, a, b, null] gives [a, null, b].
            for (int j = 0; j < distinct.size() && !seen; j++)
            {
                seen = CloneUtil.equalObjects(distinct.get(j), value);
            }
            if (!seen)
            {
                distinct.add(value);
            }
        }
        return distinct;
    }
}
