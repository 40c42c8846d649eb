/*
 * A mutable record of one buffer's number, stream name, block offset, block length and capacity.
 * StorageUtil.copyBuffer reads a source record and fills offset and length in a target record;
 * VFileIndex keys its registrations by the index.
 */
package com.dranetor.reports.common.io;

/**
 * Describes a buffer of a report's saved data: its number among the document's buffers (0 for a
 * buffer not in use), the stream it is kept in, the offset and length of its block there, and its
 * capacity.
 */
public class VBufferInfo
{
    private int index;
    private String name;
    private int offset;
    private int length;
    private int capacity;

    public VBufferInfo()
    {
    }

    public VBufferInfo(VBufferInfo other)
    {
        // All five fields are copied. The name is shared, which is enough because strings cannot
        // change.
        this.index = other.index;
        this.name = other.name;
        this.offset = other.offset;
        this.length = other.length;
        this.capacity = other.capacity;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getOffset()
    {
        return offset;
    }

    /**
     * copyBuffer sets this to the destination file's length cast to int, so it is a byte position
     * in that file.
     */
    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public int getCapacity()
    {
        return capacity;
    }

    public void setCapacity(int capacity)
    {
        this.capacity = capacity;
    }
}
