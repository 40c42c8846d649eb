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

    public StorageOutputStream(RandomAccessFile store)
    {
        super(Channels.newOutputStream(store.getChannel()));
    }

    /** Starts measuring at the current position. */
    public void mark()
    {
        mark = size();
    }

    /** The number of bytes written since mark. */
    public int getMarkedLength()
    {
        return size() - mark;
    }
}
