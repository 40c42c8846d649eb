/*
 * Stores entries of one byte size at offset index × entry size, first in a growing byte array and,
 * after setSource, in a random-access stream of the given storage. addEntryData appends at the
 * current count and takes the entry size from the entry it is given. getEntryData reads one entry
 * back and returns zeros where nothing was stored. setCapacity and clear only change the count, so
 * later adds write from that new position. The mode is only stored here.
 */
package com.dranetor.reports.totaller.cursor;

import com.dranetor.reports.common.io.StreamStorage;
import com.dranetor.reports.totaller.TotallerException;
import com.dranetor.reports.totaller.TotallerResources;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * A vector of entries of one size, in the order they were added, with the matching mode its
 * subclass compares them by. The entries stay in memory until a source is set, then in a stream
 * of that storage. Entries past the last one written read as zeros.
 */
abstract class VectorIndex
{
    private int mode;
    private int count;
    /**
     * Set on each addEntryData and 0 before the first add, so getEntryData before any add returns
     * an empty array.
     */
    private int entrySize;
    private byte[] memory = new byte[0];
    private RandomAccessFile stream;

    void setMode(int mode)
    {
        this.mode = mode;
    }

    int getMode()
    {
        return mode;
    }

    int getCapacity()
    {
        return count;
    }

    void setCapacity(int n)
    {
        count = n;
    }

    void clear()
    {
        count = 0;
    }

    /**
     * Moves the entries into a stream of the storage, where the ones added later go too.
     */
    void setSource(StreamStorage source) throws TotallerException
    {
        try
        {
            // The stream is named after this object's identity hash code, and setLength(0) drops
            // whatever a stream of that name already held.
            stream = source.openStream("TotallerIndex" + System.identityHashCode(this));
            stream.setLength(0);
            // Only the first count entries are copied; memory is then emptied because all reads
            // and writes go to the stream from now on.
            stream.write(memory, 0, Math.min(memory.length, count * entrySize));
            memory = new byte[0];
        }
        catch (IOException e)
        {
            throw new TotallerException(TotallerResources.getFactory(), "IndexUnreadable", e);
        }
    }

    byte[] getEntryData(int i) throws TotallerException
    {
        byte[] entry = new byte[entrySize];
        // Example: with entrySize 8, entry 3 starts at byte 24; computing in long keeps the
        // product from overflowing int.
        long offset = (long) i * entrySize;
        try
        {
            if (stream == null)
            {
                if (offset < memory.length)
                {
                    // An entry that runs past the array's end is copied only in part, and the rest
                    // stays zero.
                    System.arraycopy(memory, (int) offset, entry, 0, (int) Math.min(entrySize, memory.length - offset));
                }
            }
            else if (offset < stream.length())
            {
                stream.seek(offset);
                stream.read(entry);
            }
        }
        catch (IOException e)
        {
            throw new TotallerException(TotallerResources.getFactory(), "IndexUnreadable", e);
        }
        return entry;
    }

    void addEntryData(byte[] entry) throws TotallerException
    {
        entrySize = entry.length;
        long offset = (long) count * entrySize;
        try
        {
            if (stream == null)
            {
                // Resizing the array to offset plus entrySize grows it by one entry; after clear
                // or a smaller capacity it cuts the array back to that length.
                memory = Arrays.copyOf(memory, (int) offset + entrySize);
                System.arraycopy(entry, 0, memory, (int) offset, entrySize);
            }
            else
            {
                stream.seek(offset);
                stream.write(entry);
            }
        }
        catch (IOException e)
        {
            throw new TotallerException(TotallerResources.getFactory(), "IndexUnreadable", e);
        }
        count++;
    }
}
