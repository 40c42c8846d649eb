/*
 * A DataOutputStream that writes big-endian values into a RandomAccessFile through its channel and
 * can measure how many bytes a section takes.
 */
package com.dranetor.reports.common.storage;

import java.io.DataOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/**
 * Writes values at the current position of a store. mark and getMarkedLength measure how much a
 * part of the data takes.
 */
public class StorageOutputStream extends DataOutputStream
{
    private int mark;
    private final RandomAccessFile store;

    public StorageOutputStream(RandomAccessFile store)
    {
        // The channel shares its position with store, so seeking store moves where the next value
        // is written.
        super(Channels.newOutputStream(store.getChannel()));
        this.store = store;
    }

    /** The store written to, for reading back what was written. */
    public RandomAccessFile getStore()
    {
        return store;
    }

    /** Starts measuring at the current position. */
    public void mark()
    {
        // size() counts bytes written through this stream since it was made, not the file
        // position. It stops growing at Integer.MAX_VALUE.
        mark = size();
    }

    /** The number of bytes written since mark. */
    public int getMarkedLength()
    {
        // For example, mark at size 100, then writeInt and writeLong, gives 12.
        return size() - mark;
    }
}
