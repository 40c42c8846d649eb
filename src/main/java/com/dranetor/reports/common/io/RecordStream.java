/*
 * Wraps one RandomAccessFile so that record code can seek to a position and read or write typed
 * values there. Every call passes straight through, so position and length are the file's own.
 * Numbers go through RandomAccessFile's methods, which use big-endian order rather than the
 * low-byte-first order of ByteUtils.
 */
package com.dranetor.reports.common.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads and writes the values of spilled records at any position of a storage stream.
 */
public class RecordStream
{
    private final RandomAccessFile stream;

    public RecordStream(RandomAccessFile stream)
    {
        this.stream = stream;
    }

    public RandomAccessFile getStream()
    {
        return stream;
    }

    public void seek(long position) throws IOException
    {
        stream.seek(position);
    }

    public long getPosition() throws IOException
    {
        return stream.getFilePointer();
    }

    public long length() throws IOException
    {
        return stream.length();
    }

    public boolean readBoolean() throws IOException
    {
        return stream.readBoolean();
    }

    public short readShort() throws IOException
    {
        return stream.readShort();
    }

    public int readInt() throws IOException
    {
        return stream.readInt();
    }

    public long readLong() throws IOException
    {
        return stream.readLong();
    }

    public void readBytes(byte[] bytes, int offset, int length) throws IOException
    {
        // readFully throws EOFException if the file ends before length bytes are read, so a short
        // read never leaves part of the array unfilled without notice.
        stream.readFully(bytes, offset, length);
    }

    public void write(byte[] bytes, int offset, int length) throws IOException
    {
        stream.write(bytes, offset, length);
    }

    public void writeInt(int value) throws IOException
    {
        stream.writeInt(value);
    }
}
