/*
 * Keeps an in-memory archived copy of a report object so it can be rebuilt later. save writes the
 * object through an ArchiveWriter into a MemoryStream and keeps that stream's input side. load
 * rewinds this input and reads a new object for a given section. save must have finished before
 * load is called, or load throws IllegalStateException. Archive and close failures become a
 * ReportDefinitionException under "ReportModificationError2", carrying the snapshot name and
 * either the object's name or "LoadObject".
 */
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.debug.Assertions;
import com.dranetor.reports.common.memory.MemoryStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class that creates and maintains a copy of a ReportObject in memory. It does handle exceptions that may be thrown from the report object during save or load. In
 * these cases, it throws a CrystalException containing a message of the type ReportModificationError2.
 */
public class ObjectSnapshot
{
    /**
     * Input view of the bytes written by the last successful save; null until save runs and again
     * after releaseStream.
     */
    private InputStream savedStream = null;
    private String objectName;
    /**
     * Set only at the end of save, after the write and both closes succeeded; load checks it
     * first.
     */
    private boolean saved = false;

    /**
     * create a new ObjectSnapshot for the specified object, or null if the objectName is null
     */
    public static ObjectSnapshot create(String objectName)
    {
        // The null test below still returns null for a null name instead of building a snapshot
        // without one.
        Assertions.check(objectName != null);
        if (objectName == null)
        {
            return null;
        }
        else
        {
            return new ObjectSnapshot(objectName);
        }
    }

    private ObjectSnapshot(String objectName)
    {
        this.objectName = objectName;
    }
    
    public void releaseStream()
    {
    	savedStream = null;
    }

    /**
     * Has the object been saved ?
     */
    public boolean isSaved()
    {
        return saved;
    }

    /**
     * Save the contents of the specified ReportObject
     */
    public void save(ReportObject reportObject) throws CrystalException
    {
        MemoryStream stream = new MemoryStream();
        // The same code, objectCode1792, is passed to the ArchiveReader in load, so writer and
        // reader must keep using matching codes.
        ArchiveWriter output = new ArchiveWriter(stream, ReportObjectCodes.objectCode1792);
        try
        {
            reportObject.write(output);
            // Taken only after write returns, so it covers the whole archive; if write throws,
            // savedStream keeps its previous value.
            savedStream = stream.getInputStream();
        }
        catch (ArchiveException ex)
        {
            String[] args = new String[2];
            args[0] = objectName;
            args[1] = reportObject.getName();
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2", args);
        }
        finally
        {
            // Runs on success and on failure, so the writer is closed even when write threw.
            if (output != null)
            {
                output.close();
            }
            // An IOException here throws from the finally block, which discards any exception
            // already leaving the try.
            try
            {
                if (stream != null)
                {
                    stream.close();
                }
            }
            catch (IOException ex2)
            {
                String[] args = new String[2];
                args[0] = objectName;
                args[1] = reportObject.getName();
                throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2", args);
            }
        }
        // Reached only when the write and both closes succeeded, so a failed save leaves the
        // previous flag unchanged.
        saved = true;
    }

    /**
     * Load and return the previously saved object.
     */
    public ReportObject load(ReportSection section) throws CrystalException
    {
        ReportObject readObject = null;

        if (!isSaved())
        {
            throw new IllegalStateException("No object saved");
        }

        try
        {
            // Rewinds the saved input before reading; a failure is reported with "LoadObject" as
            // the second argument because no object exists yet to name.
            savedStream.reset();
        }
        catch (IOException ex)
        {
            String[] args = new String[2];
            args[0] = objectName;
            args[1] = "LoadObject";
            throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2", args);
        }

        // Reads with the same class code that save used for writing.
        ArchiveReader input = new ArchiveReader(savedStream, ReportObjectCodes.objectCode1792);

        try
        {
            // Builds a new object tied to the given section; any exception from read still passes
            // through the finally block, which closes the reader and the saved stream.
            readObject = ReportObject.read(input, section);
        }
        finally
        {
            if (input != null)
            {
                input.close();
            }
            try
            {
                // Closes the saved input itself, not only the reader wrapped around it.
                if (savedStream != null)
                {
                    savedStream.close();
                }
            }
            catch (IOException ex2)
            {
                String[] args = new String[2];
                args[0] = objectName;
                args[1] = "LoadObject";
                throw new ReportDefinitionException(ReportDefinitionResources.getFactory(), "ReportModificationError2", args);
            }
        }
        return readObject;
    }
}
