/*
 * Packs rowset controller notifications into one event type. Each package constructor fixes a kind
 * tag and builds an Object array of the payload in a set order, and all of them end in the private
 * constructor. The group path and search loader events carry a null kind, so they can be told
 * apart only by the types in their payload.
 */
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.IRowset;
import com.dranetor.sdk.occa.report.data.ITable;
import com.dranetor.sdk.occa.report.data.ITotallerNode;

import java.util.EventObject;

/**
 * An event of a rowset controller: its kind and the objects it concerns.
 */
class RowsetControllerEvent extends EventObject
{
    /**
     * One of the kind singletons, or null for the path and loader events.
     */
    private final Object kind;
    /**
     * Payload in constructor order, for example {table, fields} for a browse change or {rowset,
     * batch index} for a batch change.
     */
    private final Object[] objects;

    RowsetControllerEvent(RowsetController source, BrowseValuesChangeKind kind, ITable table, Fields fields)
    {
        this(new Object[] {table, fields}, source, kind);
    }

    RowsetControllerEvent(RowsetController source, CacheStatusChangeKind kind, Object object)
    {
        this(new Object[] {object}, source, kind);
    }

    RowsetControllerEvent(RowsetController source, RowsetBatchChangeKind kind, IRowset rowset, int batchIndex)
    {
        // The batch index is boxed to fit the Object array: position 0 holds the rowset and
        // position 1 the index.
        this(new Object[] {rowset, Integer.valueOf(batchIndex)}, source, kind);
    }

    RowsetControllerEvent(RowsetController source, TotallerChangeKind kind, ITotallerNode node)
    {
        this(new Object[] {node}, source, kind);
    }

    RowsetControllerEvent(RowsetController source, IGroupPath path, IRowset rowset)
    {
        this(new Object[] {path, rowset}, source, null);
    }

    RowsetControllerEvent(RowsetController source, SearchRecordsLoader loader, boolean hasMore)
    {
        // hasMore is boxed as a Boolean at position 1, after the loader.
        this(new Object[] {loader, Boolean.valueOf(hasMore)}, source, null);
    }

    private RowsetControllerEvent(Object[] objects, RowsetController source, Object kind)
    {
        super(source);
        this.kind = kind;
        // The array built by the calling constructor is stored as it is.
        this.objects = objects;
    }
}
