/*
 * Holds one temporary file, opened only when first needed, together with a writer over the same
 * file.
 */
package com.dranetor.reports.common.io;

import com.dranetor.reports.common.archive.ArchiveWriter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/**
 * A temporary file that data is collected in before it goes into a report's storage. It is
 * opened for reading and writing on first use and deleted by delete.
 */
public class TempFile
{
    private final File file;
    private RandomAccessFile store;
    private ArchiveWriter writer;

    /**
     * Creates the file in the temporary directory, e.g. new TempFile("JRC", ".tmp").
     */
    public TempFile(String prefix, String suffix) throws IOException
    {
        this.file = File.createTempFile(prefix, suffix);
        // If delete is never called, the file is still removed when the JVM exits.
        this.file.deleteOnExit();
    }

    public File getFile()
    {
        return file;
    }

    /** The file opened for reading and writing. */
    public synchronized RandomAccessFile getStore() throws IOException
    {
        if (store == null)
        {
            store = new RandomAccessFile(file, "rw");
        }
        return store;
    }

    /** A writer appending values and records at the current position of the file. */
    public synchronized ArchiveWriter getWriter() throws IOException
    {
        if (writer == null)
        {
            // The writer goes through the store's channel, which shares its position with the
            // RandomAccessFile. Seeking or writing through getStore therefore moves where the
            // writer's next bytes go.
            writer = new ArchiveWriter(Channels.newOutputStream(getStore().getChannel()), 4096);
        }
        return writer;
    }

    /** Closes the file and deletes it. */
    public synchronized void delete() throws IOException
    {
        if (store != null)
        {
            // Closing the store also closes the channel under the writer, so the writer is
            // dropped. A later getWriter builds a new one over a newly opened store.
            store.close();
            store = null;
            writer = null;
        }
        // The result of File.delete is ignored, so a file that cannot be deleted is left in place
        // without an error.
        file.delete();
    }
}
