/*
 * Pairs a storage stream's path with the file its data is collected in. VFileIndex makes one for
 * each registered buffer, and its commit writes the file back under the path.
 */
package com.dranetor.reports.common.storage;

import java.io.File;

/**
 * A stream of a report's storage while its data is collected in a file: the stream's path and
 * the file.
 */
public class StreamEntry
{
    private final String path;
    private final File file;

    public StreamEntry(String path, File file)
    {
        this.path = path;
        this.file = file;
    }

    public String getPath()
    {
        return path;
    }

    public File getFile()
    {
        return file;
    }
}
