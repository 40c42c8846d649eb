/*
 * Maps each path to one open temporary file, so every part of the code opening the same path
 * writes to the same stream.
 */
package com.dranetor.reports.common.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the temporary streams of saved data by path. A stream is made, as a temporary file, the
 * first time its path is opened; later openings give the same stream.
 */
public class StreamStorage
{
    private final Map streams = new HashMap();

    public synchronized RandomAccessFile openStream(String path) throws IOException
    {
        RandomAccessFile stream = (RandomAccessFile) streams.get(path);
        if (stream == null)
        {
            // Each new path gets its own temporary file. Only the open store is kept, not the
            // TempFile around it. The method is synchronized, so two threads opening a new path
            // together still share one file.
            stream = new TempFile("JRC", ".tmp").getStore();
            streams.put(path, stream);
        }
        return stream;
    }
}
