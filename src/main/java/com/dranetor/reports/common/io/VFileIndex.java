/*
 * Tracks buffers that are open for writing, one map per directory object, each map keyed by buffer
 * number. Registering a buffer copies its existing stream, if any, into a new temporary file.
 * Until commit the file is the buffer's working copy, and later changes to the directory's stream
 * are not seen. commit writes the file back under the stream name, deletes it and drops the
 * registration. Every method is synchronized on the index.
 */
package com.dranetor.reports.common.io;

import com.dranetor.reports.common.storage.StreamEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;

/**
 * The buffers of a report document's saved data, known by their number and the directory their
 * stream is in. While a buffer is registered its stream is collected in a temporary file (its
 * entry), which starts with what the stream held; commit writes the file back as the buffer's
 * stream and ends the registration.
 */
public class VFileIndex
{
    /**
     * Keyed by the identity of the DirectoryEntry object, not by equals, so two different objects
     * for the same directory keep separate registrations.
     */
    private final Map entries = new IdentityHashMap();

    /**
     * Returns a number for a new buffer in directory: one past the highest number registered there
     * and past the number of info.
     */
    public synchronized int allocate(VBufferInfo info, DirectoryEntry directory)
    {
        // For example, info index 2 with buffers 1 and 5 registered gives 6. With nothing
        // registered it gives info's index plus one.
        int highest = info.getIndex();
        for (Iterator it = entriesOf(directory).keySet().iterator(); it.hasNext();)
        {
            highest = Math.max(highest, ((Integer) it.next()).intValue());
        }
        return highest + 1;
    }

    /** Registers the buffer, collecting its stream in a temporary file. */
    public synchronized void register(VBufferInfo info, DirectoryEntry directory)
    {
        getEntry(info, directory);
    }

    /** The entry of the buffer, registering the buffer where it is not registered yet. */
    public synchronized StreamEntry getEntry(VBufferInfo info, DirectoryEntry directory)
    {
        Map buffers = entriesOf(directory);
        // Two records with the same index in the same directory share one entry even if their
        // names differ. The name used is the one given when the entry was first made.
        Integer key = Integer.valueOf(info.getIndex());
        StreamEntry entry = (StreamEntry) buffers.get(key);
        if (entry == null)
        {
            try
            {
                // Only the file is kept, not its store. TempFile has already marked it to be
                // deleted on exit.
                File file = new TempFile("JRC", ".tmp").getFile();
                if (StorageUtil.hasStream(directory, info.getName()))
                {
                    InputStream in = new DocumentInputStream((DocumentEntry) directory.getEntry(info.getName()));
                    try
                    {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    finally
                    {
                        in.close();
                    }
                }
                entry = new StreamEntry(info.getName(), file);
            }
            catch (IOException e)
            {
                // An I/O failure becomes UncheckedIOException, and nothing is registered for the
                // buffer.
                throw new UncheckedIOException(e);
            }
            buffers.put(key, entry);
        }
        return entry;
    }

    /** Writes the buffer's file back as its stream and ends its registration. */
    public synchronized void commit(VBufferInfo info, DirectoryEntry directory)
    {
        // The registration is removed before writing, so it ends even if writing back fails. A
        // buffer that was never registered is a no-op.
        StreamEntry entry = (StreamEntry) entriesOf(directory).remove(Integer.valueOf(info.getIndex()));
        if (entry == null)
        {
            return;
        }
        try
        {
            // The old stream is removed first so the new document can take its name. The stream is
            // rewritten whole from the file.
            StorageUtil.removeStream(directory, entry.getPath());
            InputStream in = Files.newInputStream(entry.getFile().toPath());
            try
            {
                directory.createDocument(entry.getPath(), in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        finally
        {
            // The temporary file is deleted whether or not the write succeeded.
            entry.getFile().delete();
        }
    }

    /**
     * Creates the directory's map on first use, so even allocate leaves an empty map behind for a
     * new directory.
     */
    private Map entriesOf(DirectoryEntry directory)
    {
        Map buffers = (Map) entries.get(directory);
        if (buffers == null)
        {
            buffers = new HashMap();
            entries.put(directory, buffers);
        }
        return buffers;
    }
}
